package com.talmezo.airhockey;

/**
 * Single place that picks the ad backend; every caller gets a new AdsMiteRix.
 */
public class AdsFactory {

	public static IAdComponent getAdComponent() {
		return new AdsMiteRix();
	}
}
