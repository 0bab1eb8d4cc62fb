/*
 * Receives ad clicks and close clicks from the ad fragment.
 */
package com.ixravo.tscomlib.ads;

public interface OnCrossAdsListener {
	void onAdsClicked();
	void onCloseClicked();
}
