package com.miterix.api.ads.sdk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

/**
 * Stand-in for the Miterix ad SDK's banner view (not served by any registry). No ad network is
 * reached from here: each load reports its failure the way its caller listens for it, a local
 * "MiterixAd" broadcast with the message "IaAdFailed".
 */
public class MiterixAdView extends View {

	public enum AdType {
		Banner
	}

	public MiterixAdView(Context context, String appId, AdType adType) {
		super(context);
	}

	public void loadAd() {
		Intent failed = new Intent("MiterixAd");
		failed.putExtra("message", "IaAdFailed");
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(failed);
	}

	/**
	 * Releases the banner; a stand-in holds nothing to release.
	 */
	public void destroy() {
	}
}
