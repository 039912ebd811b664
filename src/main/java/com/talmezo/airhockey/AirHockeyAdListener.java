/*
 * AdMob banner listener whose four callbacks, for first or refreshed ads received or failed, only
 * pass through to SimpleAdListener; AdsAdMobs attaches a new one to each banner.
 */
package com.talmezo.airhockey;

import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;

public class AirHockeyAdListener extends SimpleAdListener {

	@Override
	public void onFailedToReceiveAd(AdView adView) {
		super.onFailedToReceiveAd(adView);
	}

	@Override
	public void onFailedToReceiveRefreshedAd(AdView adView) {
		super.onFailedToReceiveRefreshedAd(adView);
	}

	@Override
	public void onReceiveAd(AdView adView) {
		super.onReceiveAd(adView);
	}

	@Override
	public void onReceiveRefreshedAd(AdView adView) {
		super.onReceiveRefreshedAd(adView);
	}

}
