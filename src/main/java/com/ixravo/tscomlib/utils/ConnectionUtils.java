/*
 * Answers with a plain yes or no whether the device has an active network that is connected or
 * connecting.
 */
package com.ixravo.tscomlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtils {

	/**
	 * True while the active network is connected or connecting.
	 */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and having no active network both count as offline.
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnectedOrConnecting();
	}
}
