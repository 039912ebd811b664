/*
 * Sets the main and game layouts on an activity and shows ads only while Assets.ADS_ENABLED is
 * true. A banner is a MiterixAdView added to the caller's ViewGroup, and the full-screen ad is an
 * AppLovin interstitial. A local broadcast receiver turns "message" extras into received or failed
 * flags, and onDestroy releases the banner view.
 */
package com.talmezo.airhockey.ads.components;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinInterstitialAd;
import com.talmezo.airhockey.Assets;
import com.talmezo.airhockey.R;
import com.talmezo.airhockey.ads.general.IAdComponentNew;
import com.miterix.api.ads.sdk.MiterixAdView;

public class AdsMiteRix implements IAdComponentNew {
	private static final String APP_ID = "YOUR_MITERIX_APP_ID";
	
	MiterixAdView mAdview;
	ViewGroup mViewGroupForBanner;
	boolean mRegistered = true;
	boolean mAdReceived = false;
	boolean mAdFailed = false;
	/**
	 * Sets mAdReceived or mAdFailed from the "message" extra, and the two checks are independent.
	 * clear() resets both before each banner load, so they describe only the latest request.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Get extra data included in the Intent
			String message = intent.getStringExtra("message");
			if (message.equals("IaAdReceived")) {
				mAdReceived = true;
			}
			if (message.equals("IaAdFailed")) {
				mAdFailed = true;
			}
		}
	};

	private void clear() {
		mAdFailed = false;
		mAdReceived = false;
	}
	
	/**
	 * The mRegistered guard keeps the receiver from being registered twice on the "MiterixAd"
	 * filter.
	 */
	private void registerIfNeeded(Context appContext) {
		if (!mRegistered) {
			mRegistered = true;
			LocalBroadcastManager.getInstance(appContext).registerReceiver(mMessageReceiver,
		      new IntentFilter("MiterixAd"));	
		}
	}

	@Override
	public void showFullscreen(Activity appActivity) {
		if (Assets.ADS_ENABLED) {
			AppLovinInterstitialAd.show(appActivity);
		}
	}

	@Override
	public boolean hasAdReceived() {
		return false;
	}

	@Override
	public boolean adFailedToBeReceived() {
		return false;
	}

	@Override
	public void showBanner(final Context appContext, final ViewGroup viewGroup) {
		if (Assets.ADS_ENABLED) {
			mViewGroupForBanner = viewGroup;
			registerIfNeeded(appContext);
			clear();
			mAdview = new MiterixAdView(appContext, APP_ID, MiterixAdView.AdType.Banner);
			mAdview.loadAd();
			// The banner fills the container's width and wraps its height. RelativeLayout params
			// are used whatever type the ViewGroup is.
			RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			mViewGroupForBanner.addView(mAdview, bannerParams);
		}
	}

	@Override
	public void setContentViewForMain(Activity act) {
		this.setContentViewImpl(act, R.layout.airhockey_main_inner);	
	}

	@Override
	public void setContentViewForGame(Activity gameActivity) {
		this.setContentViewImpl(gameActivity, R.layout.airhockey_game_inner);
	}

	private void setContentViewImpl(Activity act, int res) {
		act.setContentView(res);
	}

	@Override
	public void onDestroy() {
		// Nulling the view after destroy makes repeated onDestroy calls do nothing.
		if (mAdview != null) {
			mAdview.destroy();
			mAdview = null;
		}
	}
}
