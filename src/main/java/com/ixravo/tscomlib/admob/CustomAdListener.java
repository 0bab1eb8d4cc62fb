package com.ixravo.tscomlib.admob;

import com.google.android.gms.ads.AdListener;

/**
 * Turns ad events into InterstitialHandler messages, and stops doing so after dispose().
 */
public class CustomAdListener extends AdListener {

    private InterstitialHandler mHandler;

    public CustomAdListener(InterstitialHandler handler) {
	mHandler = handler;
    }

    /**
     * Loads the next ad once the shown one is closed.
     */
    @Override
    public void onAdClosed() {
	// Null after dispose(), so an ad closed after that requests no new load.
	if (mHandler != null) {
	    mHandler.sendEmptyMessage(InterstitialHandler.MSG_LOAD_INTERSTITIAL_ADS);
	}
    }

    public void dispose() {
	mHandler = null;
    }
}
