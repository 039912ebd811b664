/*
 * Contract for an ad provider: it sets the main or game layout, shows banner and full-screen ads,
 * reports load status and releases its resources.
 */
package com.talmezo.airhockey.ads.general;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public interface IAdComponentNew {

	public void setContentViewForMain(Activity act);
	public void setContentViewForGame(Activity gameActivity);
	public void showFullscreen(Activity appActivity);
	public boolean hasAdReceived();
	public boolean adFailedToBeReceived();
	public void showBanner(Context appContext, ViewGroup viewGroup);
	public void onDestroy();
	
}
