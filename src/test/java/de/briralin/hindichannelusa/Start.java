package de.briralin.hindichannelusa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app with Robolectric as its host: opens the launcher activity that the manifest
 * names, waits for the channel list and prints its title and rows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// The entry activity comes from the manifest's launcher filter, so renaming or moving it
		// needs no change here.
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// resolveActivity gives null when no launcher activity is declared, which ends the run
		// with a NullPointerException.
		String name = context.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
		Activity list = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
				launch).setup().get();
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.lls);
		waitFor(() -> rows.getChildCount() > 0);

		System.out.println(((TextView) list.findViewById(R.id.senderwahltext)).getText());
		for (int i = 0; i < rows.getChildCount(); i++) {
			LinearLayout row = (LinearLayout) rows.getChildAt(i);
			System.out.println(((TextView) row.getChildAt(0)).getText() + "  "
					+ ((TextView) row.getChildAt(1)).getText());
		}
	}

	/** Lets the app's fetch threads post their results, until done holds or 10 seconds pass. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of 50 ms cap the wait at 10 seconds; on timeout it returns quietly and leaves
		// the check to the caller.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
