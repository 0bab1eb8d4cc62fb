/*
 * Stand-in for Google Analytics, which no registry here serves: each sent hit, with the tracker's
 * own fields added, is logged with android.util.Log instead of sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private static final String LOG_TAG = "Tracker";

    private final Map<String, String> mFields = new TreeMap<String, String>();

    Tracker(String trackingId) {
        mFields.put("trackingId", trackingId);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        mFields.put("advertisingIdCollection", String.valueOf(enabled));
    }

    /**
     * Later hits carry this screen name.
     */
    public void setScreenName(String screenName) {
        mFields.put("screenName", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> fields = new TreeMap<String, String>(mFields);
        fields.putAll(hit);
        Log.i(LOG_TAG, "Sent hit " + fields);
    }
}
