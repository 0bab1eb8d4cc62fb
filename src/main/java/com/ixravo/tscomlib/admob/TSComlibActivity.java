/*
 * Gives a fragment activity one interstitial ad: onCreate builds it with the subclass's ad unit
 * and a listener tied to the handler, and the handler's messages call back into
 * loadInterstitialAds and showIntersitialAds. onDestroy drops pending messages and unhooks the
 * handler and listener so nothing calls back after the activity ends. It also offers a plain-text
 * share chooser.
 */
package com.ixravo.tscomlib.admob;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The Activity implementing this will do the followings:<br/>
 * - Simple set-up for interstitial ads.<br/>
 */
public abstract class TSComlibActivity extends FragmentActivity implements IInterstitialCallback {

    private CustomAdListener mAdListener;

    /**
     * Created at field initialisation with this activity as callback, so it exists before onCreate
     * builds the listener.
     */
    protected InterstitialHandler mInterstitialHandler = new InterstitialHandler(this);
    protected InterstitialAd mInterstitialAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	mAdListener = new CustomAdListener(mInterstitialHandler);

	mInterstitialAds = new InterstitialAd(this);
	mInterstitialAds.setAdUnitId(getInterstitialAdUnit());
	mInterstitialAds.setAdListener(mAdListener);
    }

    @Override
    public void loadInterstitialAds() {
	if (mInterstitialAds != null) {
	    AdRequest request = AdsUtils.generateAdsRequest();
	    mInterstitialAds.loadAd(request);
	}
    }

    @Override
    public void showIntersitialAds() {
	// Shows only after a load has finished; an ad that is not loaded yet is skipped rather than
	// shown.
	if (mInterstitialAds != null && mInterstitialAds.isLoaded()) {
	    mInterstitialAds.show();
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	if (mInterstitialHandler != null) {
	    // Pending messages are cleared before dispose, so a queued show cannot reach a destroyed
	    // activity.
	    mInterstitialHandler.removeMessages(InterstitialHandler.MSG_LOAD_INTERSTITIAL_ADS);
	    mInterstitialHandler.removeMessages(InterstitialHandler.MSG_SHOW_INTERSTITIAL_ADS);
	    mInterstitialHandler.dispose();
	}
	mInterstitialHandler = null;
	if (mAdListener != null) {
	    mAdListener.dispose();
	}
	mAdListener = null;
    }

    /**
     * Offers the values to a share chooser: the name as subject; caption, description, link and
     * picture URL as text.
     */
    public void showShareFBDialog(String name, String caption, String link, String picture, String description) {
	Intent intent = new Intent(Intent.ACTION_SEND);
	intent.setType("text/plain");
	intent.putExtra(Intent.EXTRA_SUBJECT, name);
	intent.putExtra(Intent.EXTRA_TEXT, String.format("%s\n%s\n%s\n%s", caption, description, link, picture));
	startActivity(Intent.createChooser(intent, name));
    }

    /**
     * @return Interstitial ads unit
     */
    public abstract String getInterstitialAdUnit();
}
