/*
 * Delivers a cross-ad lookup result: a fallback signal or fetched ads.
 */
package com.ixravo.tscomlib.ads;

import java.util.List;

public interface CrossAdsQueryCallback{
	void serveEmbededAds();
	void serveAds(List<CrossAppAds> lstcrossAppAds);
}
