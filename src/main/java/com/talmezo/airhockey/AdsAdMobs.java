/*
 * Ad component that combines an AdMob banner with a full-screen interstitial shown on quit. A
 * setContentView method installs the layout, finds the banner, starts its requests and creates the
 * interstitial with this object as listener, so one of them must run before any other method.
 * Quitting requests the interstitial, and its callbacks either show it and then finish the
 * activity, or finish at once if it fails to load.
 */
package com.talmezo.airhockey;

import android.app.Activity;
import android.view.View;

import com.admob.android.ads.AdView;
import com.admob.android.ads.InterstitialAd;
import com.admob.android.ads.InterstitialAdListener;

public class AdsAdMobs implements InterstitialAdListener, IAdComponent {

	private Activity mAct;
	private InterstitialAd mInterstitialAd;
	private AdView mAdView;

	@Override
	public void setContentViewForMain(Activity act) {
		// mAct is kept for the interstitial callbacks, which show the ad over this activity and
		// finish it.
		mAct = act;
		setContentViewImpl(act, R.layout.airhockey_main, R.id.view_admobs_main);
		mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setContentViewForGame(Activity gameActivity) {
		mAct = gameActivity;
		setContentViewImpl(gameActivity, R.layout.airhockey_game, R.id.view_admobs_game);
	}

	private void setContentViewImpl(Activity act, int res, int viewId) {
		act.setContentView(res);
		mAdView = (AdView) act.findViewById(viewId);
		mAdView.setAdListener(new AirHockeyAdListener());
		mAdView.requestFreshAd();
		mAdView.setRequestInterval(60);
		// A new interstitial is created for each layout, and the callbacks compare against this
		// instance, so events from an older one are ignored.
		mInterstitialAd = new InterstitialAd(InterstitialAd.Event.APP_START, this);
	}

	@Override
	public void setVisibility(int visible) {
		mAdView.setVisibility(visible);
		if (visible == View.VISIBLE)
			mAdView.setClickable(true);
		else
			mAdView.setClickable(false);
	}

	@Override
	public void requestNewAd() {
		mAdView.requestFreshAd();
	}

	@Override
	public void onFailedToReceiveInterstitial(InterstitialAd ad) {
		if (ad == mInterstitialAd)
			mAct.finish();

	}

	@Override
	public void onReceiveInterstitial(InterstitialAd ad) {
		// The ad is shown only after it has loaded, so there is a delay between the request and
		// the display. The quit then completes.
		if (ad == mInterstitialAd) {
			mInterstitialAd.show(mAct);
			mAct.finish();
		}
	}

	@Override
	public boolean showQuitAdIfNeeded() {
		// Returns true so the caller does not finish itself; the finish happens in a callback once
		// the interstitial loads or fails.
		mInterstitialAd.requestAd(mAct);
		return true;
	}

	@Override
	public boolean showTransitionAd(int requestCode) {
		// No transition ad exists here, and false tells the caller that none was started.
		return false;
	}

	@Override
	public View getViewReal() {
		return mAdView;
	}

}
