/*
 * Shows the transmission details for one channel. onCreate takes the channel name from the
 * launching intent's "sender" extra, puts it in the heading and starts a worker thread running
 * getSenderInfo. That method posts the name to a server script, buffers the reply into result,
 * parses it as a JSON array and hands the parsed entries to the UI thread. There neueSenderInfo
 * builds one card per entry inside linlaymain. An interstitial ad is shown once it has loaded and
 * a banner fills adView2, while Back slides the screen out and returns to senderwahl with back set
 * to true.
 */
package de.briralin.hindichannelusa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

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

public class infoanzeige extends Activity {

	/**
	 * Scratch state for getSenderInfo, all written on the worker thread: is carries the open
	 * response stream from the request step to the buffering step, sb collects its lines and
	 * result holds the full text for the JSON step.
	 */
	String result = null;
	InputStream is = null;
	StringBuilder sb = null;
	String fd_name = "";
	String url = "http://channels.example/ma_hindi/senderinfo.php";
	String sender;
	HttpParams params;
	Animation animSlideInRight;
	Animation animSlideOutLeft;
	Animation animSlideOutRight;
	/**
	 * Per-entry temporaries that each pass of the JSON loop overwrites; each value is put into
	 * that entry's map before the next pass, so after the loop they hold only the last entry.
	 */
	String sat;
	String pos;
	String freq;
	String pol;
	String symbolr;
	String fec;

	LinearLayout linlays;
	SimpleCursorAdapter mAdapter;
	private InterstitialAd interstitial;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infoanzeige);

		// The interstitial is created and loaded here but shown only once isLoaded reports true,
		// either by the immediate displayInterstitial call or later by onAdLoaded.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		displayInterstitial();

		// onAdLoaded shows the interstitial as soon as loading finishes; a failed load is logged
		// under ADMOB and shown as a short toast with the reason text from getErrorReason.
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				Log.d("ADMOB", "onAdLoaded");
				displayInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

				String message = String.format("onAdFailedToLoad (%s)",
						getErrorReason(errorCode));
				Log.d("ADMOB", message);
				Toast.makeText(infoanzeige.this, message, Toast.LENGTH_SHORT)
						.show();
			}
		});

		AdView mAdView = (AdView) findViewById(R.id.adView2);
		AdRequest adRequest2 = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest2);

		animSlideInRight = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_in_right);
		animSlideOutLeft = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_out_left);
		// Fill-after keeps a slid-out view at its end position instead of springing back while the
		// activity is closing.
		animSlideOutLeft.setFillAfter(true);
		animSlideOutRight = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_out_right);
		animSlideOutRight.setFillAfter(true);
		TextView tv2 = (TextView) findViewById(R.id.anzeigetest);
		ScrollView sv = (ScrollView) findViewById(R.id.scrollView3);
		tv2.startAnimation(animSlideInRight);
		sv.startAnimation(animSlideInRight);

		// Without extras no channel is known, so the heading keeps its layout text and no request
		// is made.
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if (b != null) {
			sender = b.getString("sender");

			TextView tv1 = (TextView) findViewById(R.id.anzeigetest);

			tv1.setText(sender);

			// The request runs off the UI thread because Android does not allow network access on
			// the main thread; getSenderInfo posts the view work back itself.
			new Thread(new Runnable() {
				public void run() {
					getSenderInfo(sender);
				}
			}).start();
		}

	}

	/**
	 * Called twice: once right after loadAd in onCreate, and again from onAdLoaded, so whichever
	 * call finds the ad loaded shows it.
	 */
	public void displayInterstitial() {
		// If Interstitial Ad is loaded, then show it, else wait for loaded
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
	
	/**
	 * Maps an AdMob error code to a short English label for the failure toast; a code outside the
	 * four handled constants yields an empty string, so the toast reads "onAdFailedToLoad ()".
	 */
	private String getErrorReason(int errorCode) {
	    String errorReason = "";
	    switch (errorCode) {
	      case AdRequest.ERROR_CODE_INTERNAL_ERROR:
	        errorReason = "Internal error";
	        break;
	      case AdRequest.ERROR_CODE_INVALID_REQUEST:
	        errorReason = "Invalid request";
	        break;
	      case AdRequest.ERROR_CODE_NETWORK_ERROR:
	        errorReason = "Network Error";
	        break;
	      case AdRequest.ERROR_CODE_NO_FILL:
	        errorReason = "No fill";
	        break;
	    }
	    return errorReason;
	  }

	/**
	 * Runs on the worker thread in three steps, each catching and logging its own exceptions: POST
	 * the channel name, read the reply into result, then parse it and post the rows to the UI
	 * thread. A failing step does not stop the later ones; they work on whatever is and result
	 * hold at that point.
	 */
	public void getSenderInfo(String sender) {

		params = new BasicHttpParams();
		ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>(1);

		// The only form field is sender, sent URL-encoded in the POST body, e.g. the name "My
		// Channel" goes out as sender=My+Channel.
		nvp.add(new BasicNameValuePair("sender", sender));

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
			// The body is decoded as UTF-8 and read line by line; each line gets a "\n" appended,
			// so the breaks that readLine strips are restored before parsing.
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

		// Each element of the JSON array becomes one map; the server key "satellite" is stored as
		// "sat", while the other five keys keep their names.
		ArrayList<HashMap<String, String>> satList = new ArrayList<HashMap<String, String>>();
		try {
			JSONArray jArray = new JSONArray(result);
			if (jArray != null) {

				for (int i = 0; i < jArray.length(); i++) {
					// getString throws if a key is missing, which jumps to the catch below before
					// runOnUiThread is reached, so one incomplete element means no cards at all;
					// an empty array posts a runnable that adds nothing.
					JSONObject json_data = jArray.getJSONObject(i);
					sat = json_data.getString("satellite");
					pos = json_data.getString("pos");
					freq = json_data.getString("freq");
					pol = json_data.getString("pol");
					symbolr = json_data.getString("symbolr");
					fec = json_data.getString("fec");

					HashMap<String, String> map = new HashMap<String, String>();

					map.put("sat", sat);
					map.put("pos", pos);
					map.put("freq", freq);
					map.put("pol", pol);
					map.put("symbolr", symbolr);
					map.put("fec", fec);

					satList.add(map);

				}

				// Views may only be changed on the UI thread, so the finished list is handed over
				// in one runnable that builds the cards in array order, e.g. two elements give two
				// cards with the first on top.
				runOnUiThread(new Runnable() {
					public void run() {
						for (int z = 0; z < satList.size(); z++) {
							HashMap<String, String> output = satList.get(z);
							System.out.println(output);
							neueSenderInfo(output.get("sat"), output.get("pos"),
									output.get("freq"), output.get("pol"),
									output.get("symbolr"), output.get("fec"));

						}
					}
				});

			}
		} catch (Exception e) {
			Log.e("ERROR", "JSON-Fehler" + e.toString());
		}

	}

	/**
	 * Builds one card for a transmission entry and appends it to linlaymain: a centred title with
	 * the satellite name over five label/value rows for position, frequency, polarisation, symbol
	 * rate and FEC. It must run on the UI thread, as getSenderInfo arranges.
	 */
	public void neueSenderInfo(String strSatName, String strPosition,
			String strFrequenz, String strPolarisation, String strSymbolRate,
			String strFec) {

		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lmparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		TableRow.LayoutParams params1 = new TableRow.LayoutParams(0,
				TableRow.LayoutParams.WRAP_CONTENT, 9);
		// Every label and value cell shares params2: width 0 with weight 1 in a row whose weight
		// sum is 2, so label and value each take half the row, with a 2 px margin all round.
		TableRow.LayoutParams params2 = new TableRow.LayoutParams(0,
				TableRow.LayoutParams.WRAP_CONTENT, 1);

		// The 20 px bottom margin applies only when the card is added to linlaymain, separating
		// consecutive cards.
		lmparams.setMargins(0, 0, 0, 20);
		params2.setMargins(2, 2, 2, 2);

		linlays = (LinearLayout) findViewById(R.id.linlaymain);

		LinearLayout llbg = new LinearLayout(this);
		llbg.setLayoutParams(lparams);
		llbg.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(this);
		tv.setBackgroundResource(R.drawable.mittelrotshape);
		tv.setText(strSatName);
		tv.setTextColor(getResources().getColor(R.color.weiss));
		// getDimension already returns pixels for the current screen, so the size is set in
		// COMPLEX_UNIT_PX to avoid scaling it a second time.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.ButtonTextSize));
		tv.setGravity(Gravity.CENTER);
		llbg.addView(tv);

		LinearLayout llpos = new LinearLayout(this);
		llpos.setLayoutParams(lparams);
		// Row backgrounds alternate: position, polarisation and FEC use helllrotshape, while
		// frequency and symbol rate use dunkelrotshape.
		llpos.setWeightSum(2);
		llpos.setOrientation(LinearLayout.HORIZONTAL);

		TextView tvl = new TextView(this);
		tvl.setText(R.string.position);
		tvl.setBackgroundResource(R.drawable.helllrotshape);
		tvl.setTextColor(getResources().getColor(R.color.weiss));
		tvl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.InfoAnzeige));
		// Labels come from string resources and sit left-aligned; the matching values are the raw
		// server strings, aligned right.
		tvl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvl.setLayoutParams(params2);

		llpos.addView(tvl);

		TextView tvr = new TextView(this);
		tvr.setText(strPosition);
		tvr.setBackgroundResource(R.drawable.helllrotshape);
		tvr.setTextColor(getResources().getColor(R.color.weiss));
		tvr.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.InfoAnzeige));
		tvr.setLayoutParams(params2);

		tvr.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		llpos.addView(tvr);

		llbg.addView(llpos);

		LinearLayout llfreq = new LinearLayout(this);
		llfreq.setLayoutParams(lparams);
		llfreq.setWeightSum(2);
		llfreq.setOrientation(LinearLayout.HORIZONTAL);

		TextView tvl2 = new TextView(this);
		tvl2.setText(R.string.frequenz);
		tvl2.setBackgroundResource(R.drawable.dunkelrotshape);
		tvl2.setTextColor(getResources().getColor(R.color.weiss));
		tvl2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.InfoAnzeige));
		tvl2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvl2.setLayoutParams(params2);

		llfreq.addView(tvl2);

		TextView tvr2 = new TextView(this);
		tvr2.setText(strFrequenz);
		tvr2.setBackgroundResource(R.drawable.dunkelrotshape);
		tvr2.setTextColor(getResources().getColor(R.color.weiss));
		tvr2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.InfoAnzeige));
		tvr2.setLayoutParams(params2);
		tvr2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		llfreq.addView(tvr2);

		llbg.addView(llfreq);

		LinearLayout llpol = new LinearLayout(this);
		llpol.setLayoutParams(lparams);
		llpol.setWeightSum(2);
		llpol.setOrientation(LinearLayout.HORIZONTAL);

		TextView tvl3 = new TextView(this);
		tvl3.setText(R.string.polarisation);
		tvl3.setBackgroundResource(R.drawable.helllrotshape);
		tvl3.setTextColor(getResources().getColor(R.color.weiss));
		tvl3.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.InfoAnzeige));
		tvl3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvl3.setLayoutParams(params2);

		llpol.addView(tvl3);

		TextView tvr3 = new TextView(this);
		tvr3.setText(strPolarisation);
		tvr3.setBackgroundResource(R.drawable.helllrotshape);
		tvr3.setTextColor(getResources().getColor(R.color.weiss));
		tvr3.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.InfoAnzeige));
		tvr3.setLayoutParams(params2);
		tvr3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		llpol.addView(tvr3);

		llbg.addView(llpol);

		LinearLayout llsym = new LinearLayout(this);
		llsym.setLayoutParams(lparams);
		llsym.setWeightSum(2);
		llsym.setOrientation(LinearLayout.HORIZONTAL);

		TextView tvl4 = new TextView(this);
		tvl4.setText(R.string.symbolrate);
		tvl4.setBackgroundResource(R.drawable.dunkelrotshape);
		tvl4.setTextColor(getResources().getColor(R.color.weiss));
		tvl4.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.InfoAnzeige));
		tvl4.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvl4.setLayoutParams(params2);
		llsym.addView(tvl4);

		TextView tvr4 = new TextView(this);
		tvr4.setText(strSymbolRate);
		tvr4.setBackgroundResource(R.drawable.dunkelrotshape);
		tvr4.setTextColor(getResources().getColor(R.color.weiss));
		tvr4.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.InfoAnzeige));
		tvr4.setLayoutParams(params2);
		tvr4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		llsym.addView(tvr4);

		llbg.addView(llsym);

		LinearLayout llfec = new LinearLayout(this);
		llfec.setLayoutParams(lparams);
		llfec.setWeightSum(2);
		llfec.setOrientation(LinearLayout.HORIZONTAL);

		TextView tvl5 = new TextView(this);
		tvl5.setText(R.string.fec);
		tvl5.setBackgroundResource(R.drawable.helllrotshape);
		tvl5.setTextColor(getResources().getColor(R.color.weiss));
		tvl5.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.InfoAnzeige));
		tvl5.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvl5.setLayoutParams(params2);
		llfec.addView(tvl5);

		TextView tvr5 = new TextView(this);
		tvr5.setText(strFec);
		tvr5.setBackgroundResource(R.drawable.helllrotshape);
		tvr5.setTextColor(getResources().getColor(R.color.weiss));
		tvr5.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.InfoAnzeige));
		tvr5.setLayoutParams(params2);
		tvr5.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		llfec.addView(tvr5);

		llbg.addView(llfec);

		// Each call appends a new card, so entries accumulate in the order neueSenderInfo is
		// called and earlier cards stay in place.
		linlays.addView(llbg, lmparams);
	}

	/**
	 * Plays the slide-out-right animation on the heading, list and bottom ad, then reopens
	 * senderwahl with the saved country and back set to true, which makes that screen slide in
	 * from the left.
	 */
	public void onBackPressed() {
		TextView tv2 = (TextView) findViewById(R.id.anzeigetest);
		ScrollView sv = (ScrollView) findViewById(R.id.scrollView3);
		tv2.startAnimation(animSlideOutRight);
		sv.startAnimation(animSlideOutRight);
		LinearLayout llb = (LinearLayout) findViewById(R.id.bottomad);
		llb.startAnimation(animSlideOutRight);
		// Reads Land from the Strings preferences; when no value has been stored, USA is used.
		SharedPreferences sp = getSharedPreferences("Strings", MODE_PRIVATE);
		String strLand = sp.getString("Land", "USA");

		Intent intent = new Intent(this, senderwahl.class);

		intent.putExtra("land", strLand);
		intent.putExtra("back", true);
		// NO_ANIMATION suppresses the system transition so only the view animations are seen;
		// CLEAR_TOP removes activities above an existing senderwahl in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		// Closing this screen means Back from senderwahl does not return here.
		finish();

	}
	
	

}
