/*
 * IAdComponent for builds without ads: it sets the no-ad main and game layouts on the given
 * activity, reports no ad, returns no view and ignores visibility changes and ad requests.
 */
package com.talmezo.airhockey.ads.general;

import android.app.Activity;
import android.view.View;

import com.talmezo.airhockey.R;

public class AdsNoAdDummy implements IAdComponent
{

	@Override
	public void setContentViewForMain(Activity activity)
	{
		activity.setContentView(R.layout.airhockey_main_noad);
	}

	@Override
	public void setContentViewForGame(Activity activity)
	{
		activity.setContentView(R.layout.airhockey_game_noad);
	}
	@Override
	public boolean showsTransitionAds()
	{
		return false;
	}


	@Override
	public boolean showQuitAdIfNeeded()
	{
		return false;
	}
	@Override
	public boolean hasAd()
	{
		return false;
	}

	@Override
	public void setVisibility(int visibility)
	{
	}

	@Override
	public View getViewReal()
	{
		return null;
	}

	@Override
	public void requestNewAd()
	{
	}

}
