package com.garrirex.talktalkhealing;

import static com.garrirex.talktalkhealing.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start from the manifest, and the ad slots. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsTheSplashThenTheHomePage() throws Exception {
		Activity home = AppTestSupport.launch().get();
		assertTrue(home instanceof GnwdHome);
		assertTrue(home.findViewById(R.id.txtSplashMsg).isShown());
		assertNull(home.findViewById(R.id.listHome21));

		waitFor("the home page after the splash", 20000, () -> home.findViewById(R.id.listHome21) != null);
		assertTrue(home.findViewById(R.id.listHome21).isShown());
		assertFalse(home.findViewById(R.id.txtSplashMsg).isShown());
	}

	@Test
	public void aScreenBindsTheAdItIsGivenIntoItsAdSlot() {
		Activity main = Robolectric.buildActivity(GnwdMain.class).setup().get();
		FrameLayout slot = main.findViewById(R.id.frameAdsHolder);

		waitFor("the native ad", 5000, () -> slot.getChildCount() == 1);
		UnifiedNativeAdView adView = (UnifiedNativeAdView) slot.getChildAt(0);
		assertEquals("광고 제목", ((TextView) adView.getHeadlineView()).getText().toString().replace("\u200b", ""));
		assertEquals("설치", ((TextView) adView.getCallToActionView()).getText().toString());
	}
}
