/*
 * Stand-in for Google Mobile Ads, which no registry here serves. It serves no real ad: loadAd
 * marks one loaded and tells the listener; show() of a loaded ad uses it up and tells the
 * listener it opened, then closed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private static final String LOG_TAG = "InterstitialAd";

    private String mAdUnitId;
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        mLoaded = true;
        Log.i(LOG_TAG, "Loaded an ad for " + mAdUnitId);
        // Calls onAdLoaded at once, unlike the real ad, which loads asynchronously.
        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        Log.i(LOG_TAG, "Showed the ad of " + mAdUnitId);
        if (mListener != null) {
            mListener.onAdOpened();
            mListener.onAdClosed();
        }
    }
}
