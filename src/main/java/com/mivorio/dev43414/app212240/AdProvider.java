/*
 * Picks the slide ad to show on each call. It draws a number from 0 to 99 and returns the shared
 * DefaultAdView, with enabled set true, when the draw falls under the cut-off, or null otherwise.
 */
package com.mivorio.dev43414.app212240;

import java.util.Random;

public final class AdProvider {
	private static int adMobPercentage = -1;
	private static int mobPartnerPercentage = -1;
	private static int adMobCutOff = -1;
	private static int mobPartnerCutOff = -1;
	private static boolean initialized = false;
	private static DefaultAdView fallbackAd = null;
	private static NoAd noAd = null;

	public static SlideAd selectAd() {
		// Random number between 0 and 99:
		int randomNumber = (new Random()).nextInt(100);
		SlideAd defaultAd = null;

		if (adMobPercentage != 100) {
			adMobPercentage = 100;
		}

		if (!initialized) {
			adMobCutOff = adMobPercentage;
		}

		// The percentage is forced to 100 and the cut-off is copied from it on every call, so
		// every draw from 0 to 99 passes here and the same instance is reused.
		if (randomNumber < adMobCutOff) {
			if (fallbackAd == null) {
				fallbackAd = new DefaultAdView();
			}
			defaultAd = fallbackAd;
		}
		// This will return null for everything else.

		if (defaultAd != null) {
			defaultAd.enabled = true;
		}
		return defaultAd;
	}
}
