package com.talmezo.airhockey.ads.general;

import com.talmezo.airhockey.ads.components.AdsMiteRix;

public class AdsFactory {

	/**
	 * Every call returns a new AdsMiteRix instance.
	 */
	public static IAdComponentNew getAdComponent() {
		return new AdsMiteRix();
	}
}
