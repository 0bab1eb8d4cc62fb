/*
 * Sends screen views and events to the analytics Tracker owned by the app's TSComlibApplication.
 * The Activity overloads only resolve the Application and pass it on. Bad input, such as an empty
 * name or an app of another class, is logged and the hit is dropped instead of throwing.
 */
package com.ixravo.tscomlib.utils;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixravo.tscomlib.TSComlibApplication;

public class GAUtils {
	
	private static final String LOG_TAG = GAUtils.class.getSimpleName();
	
	public static final void sendScreenView(final String _screenName,final Activity _activity) {
		if (_activity==null) {
			Log.e(LOG_TAG,"Activity can't be null.");
			return;
		}
		
		sendScreenView(_screenName, _activity.getApplication());
	}
	
	public static final void sendScreenView(final String _screenName, Application _app) {
		if (ObjectUtils.isEmptyString(_screenName)) {
			Log.e(LOG_TAG,"Screenname can't be null/empty.");
			return;
		}
		
		// The tracker comes from TSComlibApplication.getTracker, so any other Application class
		// cannot send.
		if (_app==null || !(_app instanceof TSComlibApplication)) {
			Log.e(LOG_TAG,"sendScreenView - app is null / invalid");
			return;
		}
		
		TSComlibApplication app = (TSComlibApplication) _app;
		Tracker tracker = app.getTracker();
		// The screen name is set on the tracker itself, so it stays there for hits sent after this
		// one.
		tracker.setScreenName(_screenName);
		// Send a screen view.
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	public static final void sendEvent(final String _category,final String _action,final Activity _activity) {
		if (_activity==null) {
			Log.e(LOG_TAG,"Activity can't be null");
			return;
		}
		
		sendEvent(_category, _action, _activity.getApplication());
	}
	
	/**
	 * A null label and -1 mean "no label" and "no value" in the full overload.
	 */
	public static final void sendEvent(final String _category,final String _action,Application _app) {
		sendEvent(_category, _action, null, -1, _app);
	}
	
	public static final void sendEvent(final String _category,final String _action,String _label,Application _app) {
		sendEvent(_category, _action, _label, -1, _app);
	}
	
	public static final void sendEvent(final String _category,final String _action,String _label,long _value,Application _app) {
		if (ObjectUtils.isEmptyString(_category) || ObjectUtils.isEmptyString(_action)) {
			Log.e(LOG_TAG,"Category/Action can't be null/empty.");
			return;
		}
		
		if (_app==null || !(_app instanceof TSComlibApplication)) {
			Log.e(LOG_TAG,"sendScreenView - app is null / invalid");
			return;
		}
		
		TSComlibApplication app = (TSComlibApplication) _app;
		Tracker tracker = app.getTracker();
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(_category,_action);
		// The label is only attached when non-empty; because -1 marks "no value", an actual value
		// of -1 can never be sent.
		if (!ObjectUtils.isEmptyString(_label)) eventBuilder.setLabel(_label);
		if (_value!=-1) eventBuilder.setValue(_value);
		tracker.send(eventBuilder.build());
	}
	
}
