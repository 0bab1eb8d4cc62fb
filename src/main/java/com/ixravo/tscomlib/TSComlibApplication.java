package com.ixravo.tscomlib;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParsePush;
import com.parse.SaveCallback;
import com.ixravo.tscomlib.ads.CrossAdServices;

/**
 * Base class of all applications. This class includes necessary codes to initialize some 3rd party libs as the followings.<br/>
 * - Google Analytics<br/>
 * - Push Notification.<br/>
 * A subclass of it has to be declared in AndroidManifest.xml file.<br/>
 * {@code
 * <application
 *      android:name=".YourApplication"
 *  ...
 * />
 * }
 *
 */
public abstract class TSComlibApplication extends Application {

    /**
     * Created on first use by getTracker() and kept for the life of the application.
     */
    private Tracker mTracker;

    /**
     * Synchronized so that concurrent first calls build only one tracker; later calls return the
     * same instance.
     */
    synchronized public Tracker getTracker() {
	if (mTracker == null) {
	    GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	    mTracker = analytics.newTracker(getGoogleAnalyticsPropertyID());
	    // Advertising id collection is switched on once, when the tracker is first built.
	    mTracker.enableAdvertisingIdCollection(true);
	}
	return mTracker;
    }

    /**
     * @return Your Google Analytics property Id.
     */
    public abstract String getGoogleAnalyticsPropertyID();

    /**
     * @return Your Parse app Id.
     */
    public abstract String getParseAppId();

    /**
     * @return Your Parse client key.
     */
    public abstract String getParseClientKey();

    /**
     * @return URL of your Parse server, ending with a slash.
     */
    public abstract String getParseServerUrl();

    /**
     * @return this application package name.
     */
    public abstract String getDerivedPkgName();

    /**
     * @return name of channel which used for push notification
     */
    public abstract String getPushChannel();

    /**
     * Parse must be initialized before the subscribe call below, because subscribing goes through
     * the initialized client.
     */
    @Override
    public void onCreate() {
	super.onCreate();

	// Initialize Parse lib.
	Parse.initialize(new Parse.Configuration.Builder(this).applicationId(getParseAppId())
		.clientKey(getParseClientKey()).server(getParseServerUrl()).build());
	// Runs in the background; onCreate returns before the result is known, and the outcome is only
	// logged.
	ParsePush.subscribeInBackground(getPushChannel(), new SaveCallback() {
	    @Override
	    public void done(ParseException e) {
		// A null exception means the subscription succeeded; any other value means it failed.
		if (e == null) {
		    Log.e(TSComlibApplication.class.getSimpleName(), String.format("Subscribe to %s channel successfully.",
			    getPushChannel()));
		} else {
		    Log.i(TSComlibApplication.class.getSimpleName(), String.format("Failed to subscribe to %s channel.",
			    getPushChannel()));
		}
	    }
	});

	// Register my ads
	CrossAdServices.registerToServeCrossAds(getDerivedPkgName(), Integer.MAX_VALUE);
    }

}
