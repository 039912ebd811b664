/*
 * Contract for an ad provider: choosing content layouts for the main and game screens, reporting
 * whether ads exist, and controlling the ad view and new ad requests.
 */
package com.talmezo.airhockey.ads.general;

import android.app.Activity;
import android.view.View;

public interface IAdComponent
{

	public abstract void setContentViewForMain(Activity activity);
	public abstract void setContentViewForGame(Activity activity);

	public abstract boolean showsTransitionAds();
	public abstract boolean showQuitAdIfNeeded( );

	public abstract boolean hasAd( );

	public abstract void setVisibility(int visibility);
	public abstract View getViewReal( );
	public abstract void requestNewAd( );


}
