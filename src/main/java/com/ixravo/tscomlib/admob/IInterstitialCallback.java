/*
 * The two actions an interstitial handler calls when its load or show messages arrive.
 */
package com.ixravo.tscomlib.admob;

public interface IInterstitialCallback {
    void loadInterstitialAds();

    void showIntersitialAds();
}
