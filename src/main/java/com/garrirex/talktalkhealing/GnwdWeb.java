/*
 * Reads its target from shared preferences, not from intent extras, so the caller must commit both
 * keys before starting it. A missing key gives an empty title or an empty URL.
 */
package com.garrirex.talktalkhealing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page whose URL and title the caller stores in "goWebUrl" and "goWebTitle" of
 * myPref just before starting it.
 */
public class GnwdWeb extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
		setTitle(pref.getString("goWebTitle", ""));
		WebView webView = new WebView(this);
		// Links open in this screen, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		// The WebView is built in code and is the whole content view.
		setContentView(webView);
		webView.loadUrl(pref.getString("goWebUrl", ""));
	}
}
