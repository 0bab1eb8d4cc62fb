/*
 * Builds a default ad request, with no extra settings, for interstitial loads.
 */
package com.ixravo.tscomlib.admob;

import com.google.android.gms.ads.AdRequest;

public class AdsUtils {

    public static AdRequest generateAdsRequest() {
	return new AdRequest.Builder().build();
    }

}
