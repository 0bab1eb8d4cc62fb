/*
 * Turns queued messages into interstitial load and show calls on a callback, so callers can post
 * or delay these actions. Once dispose has run, the callback is no longer reached.
 */
package com.ixravo.tscomlib.admob;

import android.os.Handler;
import android.os.Message;

public class InterstitialHandler extends Handler {
    /**
     * Message id for loading Interstitial ads.
     */
    public static final int MSG_LOAD_INTERSTITIAL_ADS = 0;
    /**
     * Message id for showing Interstitial ads.
     */
    public static final int MSG_SHOW_INTERSTITIAL_ADS = 1;

    private IInterstitialCallback mCallback;

    public InterstitialHandler(IInterstitialCallback callback) {
	mCallback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
	// After dispose, every message falls through to the base handler instead of reaching a
	// released callback.
	if (mCallback == null) {
	    super.handleMessage(msg);
	    return;
	}
	switch (msg.what) {
	case MSG_LOAD_INTERSTITIAL_ADS:
	    mCallback.loadInterstitialAds();
	    break;

	case MSG_SHOW_INTERSTITIAL_ADS:
	    mCallback.showIntersitialAds();
	    break;

	default:
	    super.handleMessage(msg);
	    break;
	}

    }

    public void dispose() {
	mCallback = null;
    }
}
