/*
 * Passes text from the starting intent to another app's share screen and then closes at once, so
 * it never shows a layout of its own.
 */
package com.garrirex.talktalkhealing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Hands the text in extra "search_str" to KakaoTalk as plain text, as the KakaoStory and Band share
 * buttons do, or says that KakaoTalk is missing; then finishes.
 */
public class GnwdViewKakaotalk extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String sendApp = "com.kakao.talk";
		try {
			// This is only a presence check: if the package is absent it throws
			// NameNotFoundException, and control goes to the toast without building the send.
			getPackageManager().getPackageInfo(sendApp, PackageManager.GET_ACTIVITIES);
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("search_str"));
			// Pinning the package skips the chooser and sends the text straight to that app. If no
			// activity there accepts it, ActivityNotFoundException is caught and nothing is shown.
			sendIntent.setPackage(sendApp);
			startActivity(sendIntent);
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(this, "카카오톡이 설치되지 않았습니다.\n\n- 카카오톡(KakaoTalk) 앱을 설치하신 후 이용하십시오.",
					Toast.LENGTH_LONG).show();
		} catch (ActivityNotFoundException e) {
		}
		// Reached on every path: after the share starts, after the toast, or after a failed start.
		finish();
	}
}
