package com.talmezo.airhockey;

import android.app.Activity;
import android.view.View;

/**
 * Common interface for the ad backends that AdsFactory can return.
 */
public interface IAdComponent {
	public void setContentViewForMain(Activity act);

	public void setContentViewForGame(Activity act);

	public void setVisibility(int visible);

	/**
	 * Returns true when an ad will take care of finishing the activity; false means the caller
	 * must finish it.
	 */
	public boolean showQuitAdIfNeeded();

	public void requestNewAd();

	/**
	 * Returns true if an ad activity was started for requestCode.
	 */
	public boolean showTransitionAd(int requestCode);

	public View getViewReal();

}
