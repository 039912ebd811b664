package com.applovin.adview;

import android.app.Activity;

/**
 * Stand-in for the AppLovin SDK's full-screen ad (not served by any registry). No ad network is
 * reached from here, so there is never an ad to show.
 */
public class AppLovinInterstitialAd {

	public static void show(Activity activity) {
	}
}
