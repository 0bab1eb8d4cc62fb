/*
 * Reads the installed app's version code and reads or writes typed values in a named
 * SharedPreferences file. getAppVersion asks the context's PackageManager for the package's
 * PackageInfo and turns each missing piece into an AppVersionException. Every preference reader
 * and writer first runs assertParams on the file name and key, then opens the file with the given
 * mode. The writers put one value through a fresh editor and commit it before returning, so a
 * later read in the same process sees it.
 */
package com.ixravo.tscomlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Set;

public class ActivityUtils {
	
	/**
	 * Checked exception that getAppVersion throws when the context yields no PackageManager, an
	 * empty package name or a null PackageInfo.
	 */
	public static class AppVersionException extends Exception {
		public AppVersionException(String detailMessage) {
			super(detailMessage);
		}
	}
	
	/**
	 * Gets version code of application
	 * @param context Context of current activity
	 * @return version code of application
	 * @throws AppVersionException
	 * @throws PackageManager.NameNotFoundException
	 * @throws IllegalArgumentException 
	 */
	public static int getAppVersion(Context context) throws AppVersionException, PackageManager.NameNotFoundException, IllegalArgumentException {
		// A null context fails at once with an unchecked exception, before any package lookup.
		if (context == null) {
			throw new IllegalArgumentException("Context must not be null");
		}
		final PackageManager pkgManager = context.getPackageManager();
		if (pkgManager == null) {
			throw new AppVersionException("Can't get PackageManager from Context");
		}
		final String pkgName = context.getPackageName();
		if (ObjectUtils.isEmptyString(pkgName)) {
			throw new AppVersionException("Can't retrieve package name from Context");
		}
		// Flags 0 request no extra package data; an unknown package surfaces as
		// NameNotFoundException rather than null, so the next check only covers a null return.
		PackageInfo pkgInfo = pkgManager.getPackageInfo(pkgName, 0);
		if (pkgInfo == null) {
			throw new AppVersionException(String.format("Can't find PackageInfo with the package name: %s", pkgName));
		}
		return pkgInfo.versionCode;
	}
	
	/**
	 * The overload is picked by the static type of defValue: passing 0 calls getInt, 0L calls
	 * getLong and 0f calls getFloat. The default comes back when the key is absent.
	 */
	public static final int getSharedPrefs(Context context, String prefName, int mode, String key, int defValue) {
		// Validation happens before the file is opened, so an empty name or key throws
		// IllegalArgumentException without creating a preferences file.
		assertParams(prefName, key);
		SharedPreferences sharedPrefs = context.getSharedPreferences(prefName, mode);
        return sharedPrefs.getInt(key, defValue);
	}
	
	public final static long getSharedPrefs(Context context, String prefName, int mode, String key, long defValue) {
		assertParams(prefName, key);
		SharedPreferences sharedPrefs = context.getSharedPreferences(prefName, mode);
        return sharedPrefs.getLong(key, defValue);
	}
	
	public final static float getSharedPrefs(Context context, String prefName, int mode, String key, float defValue) {
		assertParams(prefName, key);
		SharedPreferences sharedPrefs = context.getSharedPreferences(prefName, mode);
        return sharedPrefs.getFloat(key, defValue);
	}
	
	public final static boolean getSharedPrefs(Context context, String prefName, int mode, String key, boolean defValue) {
		assertParams(prefName, key);
		SharedPreferences sharedPrefs = context.getSharedPreferences(prefName, mode);
        return sharedPrefs.getBoolean(key, defValue);
	}
	
	public final static String getSharedPrefs(Context context, String prefName, int mode, String key, String defValue) {
		assertParams(prefName, key);
		SharedPreferences sharedPrefs = context.getSharedPreferences(prefName, mode);
        return sharedPrefs.getString(key, defValue);
	}
	
	/**
	 * Needs its own name, since a Set default would not fit the other overloads; the lint
	 * suppression covers the getStringSet API level.
	 */
	@SuppressLint("NewApi")
	public final static Set<String> getStringSetSharedPrefs(Context context, String prefName, int mode, String key, Set<String> defValue) {
		assertParams(prefName, key);
		SharedPreferences sharedPrefs = context.getSharedPreferences(prefName, mode);
        return sharedPrefs.getStringSet(key, defValue);
	}
	
	/**
	 * The name is checked before the key, so when both are empty the message reports the name.
	 */
	private static void assertParams(String prefName, String key) {
		if (ObjectUtils.isEmptyString(prefName)) {
			throw new IllegalArgumentException("name can't be empty");
		}
		if (ObjectUtils.isEmptyString(key)) {
			throw new IllegalArgumentException("key can't be empty");
		}
	}
	
	/**
	 * Defaults the mode to MODE_PRIVATE and forwards to the Object overload.
	 */
	public static final void writeToSharedPrefs(Context context, String prefName, String key, Object value) {
		writeToSharedPrefs(context, prefName, Context.MODE_PRIVATE, key, value);
	}
	
	/**
	 * Would support: String, Integer, Long, Boolean, Float
	 * @param context
	 * @param prefName
	 * @param mode
	 * @param key
	 * @param value
	 */
	public static final void writeToSharedPrefs(Context context, String prefName, int mode, String key, Object value) {
		// Null is rejected before the type dispatch, so it reports a null value instead of an
		// unsupported type.
		if (value == null) {
			throw new IllegalArgumentException("Value can't be null");
		}
		assertParams(prefName, key);
		SharedPreferences sharedPrefs = context.getSharedPreferences(prefName, mode);
		
		// Dispatch uses the runtime type of the boxed value: 5 autoboxes to Integer and is stored
		// with putInt, and 5L goes to putLong. A Double or Short falls through to the final
		// exception. The boolean result of each commit is ignored.
		if (value instanceof Float) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putFloat(key, (Float) value);
			editor.commit();
		} else if (value instanceof Boolean) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putBoolean(key, (Boolean) value);
			editor.commit();
		} else if (value instanceof String) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putString(key, (String) value);
			editor.commit();
		} else if (value instanceof Long) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putLong(key, (Long) value);
			editor.commit();
		} else if (value instanceof Integer) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putInt(key, (Integer) value);
			editor.commit();
		} else {
			throw new IllegalArgumentException("Unsupported object type");
		}
	}
	
	/**
	 * Overload resolution uses the static type, so a set held in an Object variable reaches the
	 * Object overload and is rejected as unsupported.
	 */
	@SuppressLint("NewApi")
	public static final void writeToSharedPrefs(Context context, String prefName, int mode, String key, Set<String> value) {
		if (value == null) {
			throw new IllegalArgumentException("Value can't be null");
		}
		assertParams(prefName, key);
		SharedPreferences sharedPrefs = context.getSharedPreferences(prefName, mode);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putStringSet(key, value);
		editor.commit();
	}
}
