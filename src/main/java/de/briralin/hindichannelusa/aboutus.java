/*
 * Loads a remote support page into the layout's web view, and Back goes to the channel list
 * instead of simply closing.
 */
package de.briralin.hindichannelusa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class aboutus extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);

		WebView mwebview = (WebView) findViewById(R.id.webview);

		mwebview.loadUrl("http://channels.example/ma_hindi/support.html");
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, senderwahl.class);

		// CLEAR_TOP removes activities above an existing senderwahl in the task, and NO_ANIMATION
		// suppresses the system transition.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);

		startActivity(intent);
		finish();

	}

}
