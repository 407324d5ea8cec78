/*
 * Robolectric tests that drive the app's three screens (the channel list `senderwahl`, the details
 * view `infoanzeige` and the about page `aboutus`) and check the views they build, the intents
 * they start and whether each one finishes. The list and the details fill their layouts from
 * background fetches. `loadedList` and `Start.waitFor` therefore sleep and idle the main looper
 * until rows appear. Activities are linked only by intent extras (`sender`, `land`, `back`) and by
 * the `Strings` preferences file.
 */
package de.briralin.hindichannelusa;

import static de.briralin.hindichannelusa.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, run against the channel server's stand-in and its data file. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Casts to `TextView`, so any other kind of child view throws `ClassCastException` and fails
	 * the test.
	 */
	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Builds the list with `create()` alone. It starts with no extras, so the right-hand slide-in
	 * animation must be the one attached to the title. It then waits for at least one row.
	 */
	static senderwahl loadedList() throws InterruptedException {
		senderwahl list = Robolectric.buildActivity(senderwahl.class).create().get();
		assertSame(list.animSlideInRight, list.findViewById(R.id.senderwahltext).getAnimation());
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.lls);
		// `waitFor` gives up silently after 200 tries of 50 ms (10 s). A fetch that never arrives
		// shows up later as a failed count assertion, not as an exception here.
		waitFor(() -> rows.getChildCount() > 0);
		return list;
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void listShowsTheUsaChannelsSlidingInFromTheRight() throws Exception {
		senderwahl list = loadedList();
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.lls);
		// `getDimension` returns pixels for the forced xhdpi density, and `getTextSize` is in
		// pixels too. The 0.5 tolerance absorbs rounding between the two.
		float size = list.getResources().getDimension(R.dimen.ButtonTextSize);

		// Rows follow the order of the fetched data. Each row holds the name followed by a `>`
		// label.
		assertEquals(3, rows.getChildCount());
		String[] names = { "Zee TV", "Sony TV", "Star Plus" };
		for (int i = 0; i < names.length; i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			assertEquals(names[i], text(row.getChildAt(0)));
			assertEquals(">", text(row.getChildAt(1)));
			assertEquals(size, ((TextView) row.getChildAt(0)).getTextSize(), 0.5f);
		}
	}

	@Test
	public void tappingANameOpensItsDetailsAndFinishesTheList() throws Exception {
		senderwahl list = loadedList();
		// Child 1 is the second row, `Sony TV`.
		ViewGroup row = (ViewGroup) ((ViewGroup) list.findViewById(R.id.lls)).getChildAt(1);
		row.getChildAt(0).performClick();

		// Robolectric's `getNextStartedActivity` removes the intent it returns, so each test reads
		// it once.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(infoanzeige.class.getName(), next.getComponent().getClassName());
		assertEquals("Sony TV", next.getStringExtra("sender"));
		// The chosen name is also stored under key `Sender` in the private `Strings` preferences.
		assertEquals("Sony TV", list.getSharedPreferences("Strings", Context.MODE_PRIVATE)
				.getString("Sender", null));
		assertTrue(list.isFinishing());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void detailsShowOneCardPerTransmission() throws Exception {
		// `setup()` takes the activity through create, start and resume, with the channel passed
		// as the `sender` extra.
		infoanzeige info = Robolectric.buildActivity(infoanzeige.class,
				new Intent().putExtra("sender", "Zee TV")).setup().get();
		LinearLayout cards = (LinearLayout) info.findViewById(R.id.linlaymain);
		waitFor(() -> cards.getChildCount() > 0);

		assertEquals("Zee TV", text(info.findViewById(R.id.anzeigetest)));
		// `Zee TV` has two matching transmissions in the data, and only the second card's contents
		// are checked.
		assertEquals(2, cards.getChildCount());
		ViewGroup card = (ViewGroup) cards.getChildAt(1);
		assertEquals("Intelsat 21", text(card.getChildAt(0)));
		assertEquals(info.getResources().getDimension(R.dimen.ButtonTextSize),
				((TextView) card.getChildAt(0)).getTextSize(), 0.5f);
		String[][] rows = { { "Position", "58.0W" }, { "Frequency", "12020" },
				{ "Polarisation", "V" }, { "Symbol rate", "30000" }, { "FEC", "5/6" } };
		float size = info.getResources().getDimension(R.dimen.InfoAnzeige);
		for (int i = 0; i < rows.length; i++) {
			// Child 0 of a card is the satellite name, so the label/value rows start at child 1.
			ViewGroup row = (ViewGroup) card.getChildAt(i + 1);
			assertEquals(rows[i][0], text(row.getChildAt(0)));
			assertEquals(rows[i][1], text(row.getChildAt(1)));
			// Only the value column is checked against the `InfoAnzeige` dimension.
			assertEquals(size, ((TextView) row.getChildAt(1)).getTextSize(), 0.5f);
		}
	}

	@Test
	public void detailsWithoutExtrasOrForAnUnknownChannelShowNoCards() throws Exception {
		infoanzeige info = Robolectric.buildActivity(infoanzeige.class).setup().get();
		// With no fetch expected, one idle of the main looper is enough before counting.
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout cards = (LinearLayout) info.findViewById(R.id.linlaymain);
		assertEquals(0, cards.getChildCount());

		// Calls the fetch directly with a name the data lacks. The layout must stay empty after
		// the result is posted.
		info.getSenderInfo("Unknown");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, cards.getChildCount());
	}

	@Test
	public void detailsToastWhenTheInterstitialFindsNoFill() throws Exception {
		Robolectric.buildActivity(infoanzeige.class).setup();
		shadowOf(Looper.getMainLooper()).idle();

		// The stub interstitial reports error code 3 on the main looper, and the activity turns
		// that into this toast. `ShadowToast` returns only the most recent toast.
		assertEquals("onAdFailedToLoad (No fill)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backFromDetailsOpensTheListSlidingInFromTheLeft() throws Exception {
		infoanzeige info = Robolectric.buildActivity(infoanzeige.class,
				new Intent().putExtra("sender", "Zee TV")).setup().get();
		// Back does not simply pop: it starts the list with `land`=`USA` and `back`=`true`, then
		// finishes.
		info.onBackPressed();

		Intent back = shadowOf(info).getNextStartedActivity();
		assertEquals(senderwahl.class.getName(), back.getComponent().getClassName());
		assertEquals("USA", back.getStringExtra("land"));
		assertTrue(back.getBooleanExtra("back", false));
		assertTrue(info.isFinishing());

		// Replaying that intent shows that the `back` extra switches the title to the left-hand
		// slide-in.
		senderwahl list = Robolectric.buildActivity(senderwahl.class, back).create().get();
		assertSame(list.animSlideInLeft, list.findViewById(R.id.senderwahltext).getAnimation());
	}

	@Test
	public void menuOpensTheAboutPageAndFinishesTheList() throws Exception {
		senderwahl list = Robolectric.buildActivity(senderwahl.class).setup().get();
		// Robolectric dispatches the click as if the options menu item had been chosen.
		shadowOf(list).clickMenuItem(R.id.action_settings);

		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(aboutus.class.getName(), next.getComponent().getClassName());
		assertTrue(list.isFinishing());
	}

	@Test
	public void aboutPageLoadsSupportAndBackOpensAFreshList() throws Exception {
		aboutus about = Robolectric.buildActivity(aboutus.class).setup().get();
		assertEquals("http://channels.example/ma_hindi/support.html",
				shadowOf((WebView) about.findViewById(R.id.webview))
						.getLastLoadedUrl());
		about.onBackPressed();

		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals(senderwahl.class.getName(), next.getComponent().getClassName());
		// Exact equality, so any extra flag added to this intent fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION,
				next.getFlags());
		assertTrue(about.isFinishing());
	}
}
