/*
 * Lists the channels for a country as tappable rows and opens the detail screen for the tapped
 * one. onCreate starts a worker thread running getSender with the country USA; getSender posts it
 * to a server script, reads the reply and collects each element's "sender" value. It hands the
 * names to the UI thread, where neueSenderTasteErzeugen adds one row per name to lls. onClick
 * stores the tapped name under Sender in the Strings preferences and starts infoanzeige with it as
 * the sender extra. The entry animation slides in from the left when the intent carries back=true,
 * otherwise from the right.
 */
package de.briralin.hindichannelusa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class senderwahl extends Activity implements View.OnClickListener {

	String result = null;
	InputStream is = null;
	StringBuilder sb = null;
	String fd_name = "";
	String url = "http://channels.example/ma_hindi/senderwahl.php";
	String land;

	Animation animSlideInRight;
	Animation animSlideInLeft;
	Animation animSlideOutLeft;
	Animation animSlideOutRight;

	boolean boolBack;

	HttpParams params;

	LinearLayout linlays;
	SimpleCursorAdapter mAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.senderwahl);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		animSlideInRight = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_in_right);
		animSlideInLeft = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_in_left);
		animSlideOutRight = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_out_right);
		animSlideOutRight.setFillAfter(true);
		animSlideOutLeft = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_out_left);
		animSlideOutLeft.setFillAfter(true);

		// The country is set before the worker thread starts, so getSender receives USA.
		land = "USA";

		new Thread(new Runnable() {
			public void run() {
				getSender(land);
			}
		}).start();

		// back is true when infoanzeige returns here; the list then slides in from the left,
		// opposite to the forward slide-out, and otherwise from the right.
		boolBack = getIntent().getBooleanExtra("back", false);
		if (boolBack) {
			TextView tv2 = (TextView) findViewById(R.id.senderwahltext);
			ScrollView sv = (ScrollView) findViewById(R.id.scrollView2);

			tv2.startAnimation(animSlideInLeft);
			sv.startAnimation(animSlideInLeft);

		} else {
			TextView tv2 = (TextView) findViewById(R.id.senderwahltext);
			ScrollView sv = (ScrollView) findViewById(R.id.scrollView2);

			tv2.startAnimation(animSlideInRight);
			sv.startAnimation(animSlideInRight);
		}

	}

	/**
	 * Same three-step pattern as infoanzeige.getSenderInfo, each step catching and logging its own
	 * exceptions: POST land (e.g. land=USA), read the UTF-8 reply line by line into result, then
	 * parse it as a JSON array of objects and collect each "sender" string.
	 */
	public void getSender(String land) {

		params = new BasicHttpParams();
		ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>(1);

		nvp.add(new BasicNameValuePair("land", land));

		try {
			HttpClient httpClient = new DefaultHttpClient(params);
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(nvp));
			HttpResponse response = httpClient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

			Log.i("INFO", "Http-Connect erfolgreich");
		} catch (Exception e) {
			Log.e("ERROR", "Error in Http-Connection" + e.toString());
		}
		// Buffering

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					"utf-8"));

			sb = new StringBuilder();

			String line;

			while ((line = reader.readLine()) != null) {

				sb.append(line + "\n");
				System.out.println(line);
			}
			is.close();
			result = sb.toString();

		} catch (Exception e) {
			Log.e("ERROR", "BufferingError" + e.toString());
		}

		// Filled on the worker thread and read later by the UI runnable; it is final so the
		// anonymous runnable can capture it.
		final Vector<String> vector = new Vector<String>();
		try {
			JSONArray jArray = new JSONArray(result);
			if (jArray != null) {

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					// A missing sender key throws and jumps to the catch below, so no rows are
					// posted, not even for names read before it.
					fd_name = json_data.getString("sender");
					vector.add(fd_name);
					Log.e("sender", fd_name);
				}

				Log.e("SIZE", String.valueOf(vector.size()));

				// An empty array posts no runnable, so lls stays empty.
				if (vector.size() > 0) {
					runOnUiThread(new Runnable() {
						public void run() {
							for (int z = 0; z < vector.size(); z++) {
								neueSenderTasteErzeugen(vector.get(z));
								Log.e("for", vector.get(z));
							}
						}
					});
				}

			}
		} catch (Exception e) {
			Log.e("ERROR", "JSON-Fehler" + e.toString());
		}

	}

	/**
	 * Appends one tappable row to lls: the channel name in a cell of weight 9 and a bold serif ">"
	 * marker of weight 1. With zero widths the name takes 9/10 of the row and the marker 1/10.
	 * Only the name cell gets the click listener, so tapping the marker does nothing.
	 */
	public void neueSenderTasteErzeugen(String strText) {
		linlays = (LinearLayout) findViewById(R.id.lls);
		linlays.setWeightSum(10);
		LinearLayout llbg = new LinearLayout(this);

		llbg.setBackgroundResource(R.drawable.redbuttonshape);
		llbg.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 10 px side margins and a 7 px top gap separate consecutive rows.
		lparams.setMargins(10, 7, 10, 0);

		TextView tvl = new TextView(this);

		LinearLayout.LayoutParams params2 = new TableRow.LayoutParams(0,
				TableRow.LayoutParams.WRAP_CONTENT, 1);
		LinearLayout.LayoutParams params1 = new TableRow.LayoutParams(0,
				TableRow.LayoutParams.WRAP_CONTENT, 9);

		tvl.setText(strText);
		tvl.setTextColor(getResources().getColor(R.color.weiss));
		tvl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.ButtonTextSize));
		tvl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvl.setOnClickListener(this);

		TextView tvr = new TextView(this);

		tvr.setText(">");
		tvr.setGravity(Gravity.RIGHT);
		tvr.setTypeface(Typeface.SERIF, Typeface.BOLD);
		tvr.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvr.setTextColor(getResources().getColor(R.color.weiss));
		tvr.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.ButtonTextSize));

		llbg.addView(tvl, params1);
		llbg.addView(tvr, params2);

		linlays.addView(llbg, lparams);

	}

	/**
	 * Only the name TextViews register this listener, so v is always one of them and its text is
	 * the channel name; e.g. tapping "Channel 1" stores Sender=Channel 1 and opens infoanzeige
	 * with that extra.
	 */
	public void onClick(View v) {

		TextView tv = (TextView) v;
		String text = tv.getText().toString();
		Log.e("KLICK", text);

		TextView tv2 = (TextView) findViewById(R.id.senderwahltext);
		// The slide-out animations use fill-after so the views stay off screen until this activity
		// finishes.
		tv2.startAnimation(animSlideOutLeft);
		ScrollView sv = (ScrollView) findViewById(R.id.scrollView2);
		sv.startAnimation(animSlideOutLeft);

		SharedPreferences sp = getSharedPreferences("Strings", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("Sender", text);
		// commit writes synchronously, so the value is stored before the next activity starts.
		editor.commit();
		Intent intent = new Intent(this, infoanzeige.class);
		// NO_ANIMATION leaves the view animations as the only visible transition; this screen then
		// finishes, and infoanzeige's Back recreates it with back=true.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("sender", text);
		startActivity(intent);
		finish();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * The settings item opens aboutus and finishes this screen, and aboutus's Back starts
	 * senderwahl again; other items fall through to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.action_settings:
			Intent intent = new Intent(this, aboutus.class);
			startActivity(intent);
			finish();
			return true;

		}

		return super.onOptionsItemSelected(item);
	}

}
