package com.talmezo.airhockey;

import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;

/**
 * Every override only passes the call to SimpleAdListener.
 */
public class AirHockeyAdListener extends SimpleAdListener {

	@Override
	public void onFailedToReceiveAd(AdView arg0) {
		super.onFailedToReceiveAd(arg0);
	}

	@Override
	public void onFailedToReceiveRefreshedAd(AdView arg0) {
		super.onFailedToReceiveRefreshedAd(arg0);
	}

	@Override
	public void onReceiveAd(AdView arg0) {
		super.onReceiveAd(arg0);
	}

	@Override
	public void onReceiveRefreshedAd(AdView arg0) {
		super.onReceiveRefreshedAd(arg0);
	}

}
