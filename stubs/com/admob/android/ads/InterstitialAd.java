package com.admob.android.ads;

/**
 * Stand-in for the old AdMob SDK's interstitial ad type (not served by any registry); AirHockeyGL
 * names it in its callbacks and calls none of its members.
 */
public class InterstitialAd {
}
