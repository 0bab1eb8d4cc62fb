/*
 * Wraps an AlertDialog that asks the player to rate the app, with OK, Later and Never buttons.
 * Whether show displays it is decided from two values in a named SharedPreferences file: an on/off
 * flag and the time Later was last pressed. The dialog appears only while the flag is on and at
 * least three days have passed since that time. OK and Never switch the flag off for good, and OK
 * also opens the app's own store page, while Later records the current time. Each button then
 * tells the Callback and dismisses the dialog.
 */
package com.ixravo.tscomlib.ratemygame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.ixravo.tscomlib.R;
import com.ixravo.tscomlib.utils.ActivityUtils;
import com.ixravo.tscomlib.utils.GameUtils;
import com.ixravo.tscomlib.utils.MathUtils;

public class RateMyGame extends BaseDialog implements View.OnClickListener {
    private static final String LOG_TAG = RateMyGame.class.getSimpleName();

    /**
     * Appended to the app's package name to form the key that holds the time of the last Later
     * press.
     */
    private static final String PREF_KEY_SUFFIX = "-ratemygame";
    private static final String PREF_KEY_STILL_AVAILABLE = "-ratemygame-stillavailable";
    private Callback mCallback;
    private int mOKId, mLaterId, mNeverId;
    private String mSharedPrefName;

    public static final RateMyGame build(final Activity activity, final Callback callback, final String sharedPrefName) {
        return new RateMyGame(activity, callback, sharedPrefName, R.layout.rate_my_view, R.id.rmv_yes, R.id.rmv_later, R.id.rmv_never);
    }

    /**
     * The three ids must name views inside the given layout, since each one gets this object as
     * its click listener. When the activity is already finishing, no dialog is built here.
     */
    public RateMyGame(final Activity activity, final Callback callback, final String sharedPrefName,
                      final int layoutResId, final int okId, final int laterId, final int neverId) {
        if (activity == null) throw new IllegalArgumentException("Activity can't be null");
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        if (layoutInflater == null) throw new IllegalStateException("LayoutInflater is null");
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View v = layoutInflater.inflate(layoutResId, null, false);
            mOKId = okId;
            mLaterId = laterId;
            mNeverId = neverId;
            mSharedPrefName = sharedPrefName;
            v.findViewById(okId).setOnClickListener(this);
            v.findViewById(laterId).setOnClickListener(this);
            v.findViewById(neverId).setOnClickListener(this);
            builder.setView(v);
            mDialog = builder.create();
            setCallback(callback);
        }
    }

    public void setCallback(final Callback callback) {
        mCallback = callback;
    }

    /**
     * Null when no dialog exists, which makes show and the preference writes below do nothing.
     */
    public Context getContext() {
        return mDialog != null ? mDialog.getContext() : null;
    }

    @Override
    public void show() {
        if (shouldShowDialog())
            super.show();
    }

    /**
     * A missing flag counts as on. Worked example: Later pressed 2 days ago gives deltaDays 2,
     * below 3, so false; 3.5 days ago passes.
     */
    private boolean shouldShowDialog() {
        boolean rv = false;
        Context ctx = getContext();
        if (ctx != null) {
            boolean rmvStillAvail = ActivityUtils.getSharedPrefs(ctx, mSharedPrefName, Context.MODE_PRIVATE, PREF_KEY_STILL_AVAILABLE, true);
            if (!rmvStillAvail) {
                Log.d(LOG_TAG, "RateMyView is turned off!");
            } else {
                String lastTimeKey = String.format("%s%s", ctx.getApplicationInfo().packageName, PREF_KEY_SUFFIX);
                long nowMs = System.currentTimeMillis();
                // With no stored time, default to slightly more than 3 days ago so the first check passes
                long latestMs = ActivityUtils.getSharedPrefs(ctx, mSharedPrefName, Context.MODE_PRIVATE, lastTimeKey, nowMs - MathUtils.getDaysInMs(3.1f));
                long delta = nowMs - latestMs;
                float deltaDays = MathUtils.convertToDays(delta);
                Log.d(LOG_TAG, "RateMyView is turned on. Days: " + deltaDays);
                rv = (deltaDays >= 3f);
            }
        }

        return rv;
    }

    /**
     * Once the flag is false, shouldShowDialog returns false on every later call, whatever time is
     * stored.
     */
    private void disableForever() {
        Context ctx = getContext();
        if (ctx != null)
            ActivityUtils.writeToSharedPrefs(ctx, mSharedPrefName, PREF_KEY_STILL_AVAILABLE, false);
    }

    /**
     * Sets the flag back on and stamps the current time, so the next show waits three full days.
     */
    private void postponeLater() {
        Context ctx = getContext();
        if (ctx != null) {
            ActivityUtils.writeToSharedPrefs(ctx, mSharedPrefName, PREF_KEY_STILL_AVAILABLE, true);

            String lastTimeKey = String.format("%s%s", ctx.getApplicationInfo().packageName, PREF_KEY_SUFFIX);
            ActivityUtils.writeToSharedPrefs(ctx, mSharedPrefName, lastTimeKey, System.currentTimeMillis());
        }
    }

    /**
     * Preferences are written before the callback runs and before dismiss, so a callback that
     * calls show again already sees the new state. A click on any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mOKId) {
            disableForever();
            Context ctx = getContext();
            if (ctx != null)
                GameUtils.gotoAppPageOnDevice(ctx, ctx.getApplicationContext().getPackageName());
            if (mCallback != null)
                mCallback.onOKClicked(this);
            dismiss();
        } else if (id == mLaterId) {
            postponeLater();
            if (mCallback != null)
                mCallback.onLaterClicked(this);
            dismiss();
        } else if (id == mNeverId) {
            disableForever();
            if (mCallback != null)
                mCallback.onNeverClicked(this);
            dismiss();
        }
    }
}
