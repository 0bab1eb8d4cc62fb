/*
 * Builds store page addresses from package or publisher names and opens them with ACTION_VIEW
 * intents. A null context throws IllegalArgumentException. getAppPageUrl only returns a web
 * address, while the other methods launch the on-device store.
 */
package com.ixravo.tscomlib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import java.util.Locale;

public class GameUtils {
	
	private static final String LOG_TAG = GameUtils.class.getSimpleName();
	
	public static final String getAppPageUrl(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Context can't be null");
		}
		return String.format(Locale.ENGLISH,"http://play.google.com/store/apps/details?id=%s",context.getPackageName());
	}
	
	/**
	 * packageName is inserted unchecked, so null becomes the text "null" in the address.
	 */
	public static final void gotoAppPageOnDevice(Context context, String packageName) {
		if (context == null) {
			throw new IllegalArgumentException("Context can't be null");
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String url = String.format(Locale.ENGLISH,"market://details?id=%s",packageName);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}
	
	/**
	 * Uses the app's own package name as the publisher search term, via the two-argument overload.
	 */
	public static final void gotoPublisherPageOnDevice(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Context can't be null");
		}
		ApplicationInfo info = context.getApplicationInfo();
		if (info == null) {
			throw new IllegalArgumentException("Can't retrieve package name");
		}
		gotoPublisherPageOnDevice(context, info.packageName);
	}
	
	public static final void gotoPublisherPageOnDevice(Context context, String publisherName) {
		if (context == null) {
			throw new IllegalArgumentException("Context can't be null");
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String url = String.format(Locale.ENGLISH,"market://search?q=pub:%s",publisherName);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}
}
