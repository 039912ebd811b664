/*
 * Both layout methods remember the activity, install a layout and start the banner refreshing,
 * then leave the banner visible on the main menu and hidden on the game screen. Quit ads are never
 * shown, so callers finish on their own. A transition ad starts a separate activity for result
 * from the remembered activity.
 */
package com.talmezo.airhockey;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talmezo.airhockey.ads.AirHockeyAdActivity;
import com.miteRix.ads.MiteRixAdView;

/**
 * Ad component backed by an MiteRix banner; its transition ads open AirHockeyAdActivity.
 */
public class AdsMiteRix implements IAdComponent, MiteRixAdView.AdEventsListener {

	private Activity mActivity;
	MiteRixAdView iaView;

	@Override
	public void setContentViewForMain(Activity act) {
		setContentViewImpl(act, R.layout.airhockey_main_inner, R.id.adview_inner_main);
		iaView.setVisibility(View.VISIBLE);

	}

	@Override
	public void setContentViewForGame(Activity gameActivity) {
		setContentViewImpl(gameActivity, R.layout.airhockey_game_inner, R.id.adview_inner_game);
		iaView.setVisibility(View.INVISIBLE);
	}

	private void setContentViewImpl(Activity act, int res, int viewid) {
		// mActivity must be set here before showTransitionAd, which launches from it.
		mActivity = act;
		act.setContentView(res);
		iaView = (MiteRixAdView) act.findViewById(viewid);
		iaView.refreshAd();
		// 120 is passed to the banner library as its automatic refresh interval.
		iaView.setRefreshInterval(120);
	}

	@Override
	public void setVisibility(int visible) {
		iaView.setVisibility(visible);
		if (visible == View.VISIBLE)
			iaView.setClickable(true);
		else
			iaView.setClickable(false);
	}

	@Override
	public void requestNewAd() {
		iaView.refreshAd();
	}

	@Override
	public boolean showQuitAdIfNeeded() {
		// False tells the caller that no quit ad is running, so it finishes immediately.
		return false;
	}

	@Override
	public void onFailedToReceiveAd(MiteRixAdView adView) {
	}

	@Override
	public void onReceiveAd(MiteRixAdView adView) {

	}

	private static int mLastShowTime = 0;
	private static int SHOW_FS_AD_INTERVAL = 3 * 60 * 1000;

	@Override
	public View getViewReal() {
		return iaView;
	}

	@Override
	public boolean showTransitionAd(int requestCode) {
		// The result reaches the launching activity's onActivityResult with this requestCode, and
		// true is returned because the ad activity is always started.
		Intent ad = new Intent(mActivity, AirHockeyAdActivity.class);
		mActivity.startActivityForResult(ad, requestCode);
		return true;
	}

}
