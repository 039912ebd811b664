package com.miteRix.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the older MiteRix ad SDK's banner view (not served by any registry). No ad
 * network is reached from here, so a request never brings an ad and the view stays empty.
 */
public class MiteRixAdView extends View {

	public interface AdEventsListener {
		public void onFailedToReceiveAd(MiteRixAdView adView);

		public void onReceiveAd(MiteRixAdView adView);
	}

	public MiteRixAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * No ad ever arrives here, so the banner takes no room: the width it is given and no height.
	 * A real ad view sizes itself to its banner; a plain View would take all the room it is offered
	 * and leave none to the menus and the ad screen's Skip button laid out beside it.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
	}

	/**
	 * Asks for a new ad; with no ad network nothing arrives.
	 */
	public void refreshAd() {
	}

	/**
	 * With no ad network there is nothing to refresh.
	 */
	public void setRefreshInterval(int seconds) {
	}

	public boolean hasAd() {
		return false;
	}
}
