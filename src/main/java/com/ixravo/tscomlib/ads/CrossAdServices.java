/*
 * Shows a cross-promotion ad fragment over an activity's content, for both support and framework
 * fragment activities, choosing between a fetched ad and an embedded fallback. The two public show
 * methods first check a static cache. On a hit they serve the first cached ad when online, or the
 * embedded ad when offline. On a miss they query the Parse backend in the background, and a
 * CrossAdsQueryCallback sorts the result, fills the cache and serves one ad. A separate
 * registration call adds this package's row to the same backend class when none exists yet.
 */
package com.ixravo.tscomlib.ads;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.ixravo.tscomlib.utils.ConnectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CrossAdServices {

	static final String LOG_TAG = CrossAdServices.class.getSimpleName();

	/**
	 * Fetched ads for this app, sorted by ascending priority value and shared by both show methods
	 * and every activity. Null until the first non-empty query result, and never cleared here, so
	 * after that no further query is made and new backend rows are not seen while the process
	 * lives.
	 */
	static List<CrossAppAds> mCachedAds;

	public static void showCrossAdsSupport(final FragmentActivity activity,
			final int embedResId, final String pkgEmbed,
			final OnCrossAdsListener listener) {
		// On a cache hit no query is made; the network check only decides between the cached ad
		// and the embedded fallback.
		if (mCachedAds != null && mCachedAds.size() > 0) {
			if (ConnectionUtils.isConnectingToInternet(activity)) {
				serveCrossAppAdSupport(mCachedAds, activity, embedResId, pkgEmbed, listener);
			} else {
				serveEmbedAdSupport(activity, embedResId, pkgEmbed, listener);
			}
		} else {
			// The query callback runs later, maybe after the activity's state is saved, so the serve
			// methods commit allowing state loss, and nothing is served to an activity that has left.
			getCrossAdsForThisPackage(activity.getApplicationInfo().packageName, new CrossAdsQueryCallback() {
				
				@Override
				public void serveEmbededAds() {
					if (!hasLeft(activity)) serveEmbedAdSupport(activity, embedResId, pkgEmbed, listener);
				}
				
				@Override
				public void serveAds(List<CrossAppAds> ads) {
					// Ascending by priority, so the lowest value comes first: priorities 2, 0, 5
					// become 0, 2, 5 and the priority 0 ad is the one served.
					Collections.sort(ads, new Comparator<CrossAppAds>() {

						@Override
						public int compare(CrossAppAds lhs, CrossAppAds rhs) {
							return lhs.getPriority() - rhs.getPriority();
						}
					});
					// Cached before the activity check, so a later call can reuse the list even if
					// this activity has gone.
					mCachedAds = ads;
					if (!hasLeft(activity)) serveCrossAppAdSupport(mCachedAds, activity, embedResId, pkgEmbed, listener);
				}
			});
		}
	}

	/**
	 * True once the activity finishes or is recreated, when its fragment manager is, or soon will
	 * be, destroyed and can take no transaction.
	 */
	private static boolean hasLeft(Activity activity) {
		return activity.isFinishing() || activity.isChangingConfigurations();
	}

	static void serveCrossAppAdSupport(List<CrossAppAds> ads,
			FragmentActivity activity, int embedResId, String pkgEmbed, OnCrossAdsListener listener) {
		final FragmentManager fragmentManager = activity
				.getSupportFragmentManager();
		// Only the first ad is shown, so the list must be non-empty and already sorted; every
		// caller here checks the size first.
		final AdFragmentSupport adFrag = AdFragmentSupport.newInstance(ads.get(0),
				activity.getResources(), embedResId, pkgEmbed);

		// All four serve methods use the framework AdFragment class name as the tag, even for the
		// support fragment, so a repeated call finds and removes the ad already shown in this
		// manager instead of stacking a second one.
		Fragment frag = fragmentManager
				.findFragmentByTag(AdFragment.class.getSimpleName());
		if(frag != null){
			fragmentManager.beginTransaction()
			.remove(frag)
			.commitAllowingStateLoss();
		}		
		
		adFrag.setListener(listener);
				
		// Added over android.R.id.content, the activity's root content view, so the ad covers the
		// layout without a container in the caller's layout.
		fragmentManager.beginTransaction()
				.add(android.R.id.content, adFrag,AdFragment.class.getSimpleName())
				.commitAllowingStateLoss();
	}

	/**
	 * Framework-fragment twin of serveCrossAppAdSupport for a plain Activity, with the same
	 * remove-then-add steps.
	 */
	static void serveCrossAppAd(List<CrossAppAds> ads, Activity activity, int embedResId, String pkgEmbed, OnCrossAdsListener listener) {
		final android.app.FragmentManager fragmentManager = activity.getFragmentManager();
		final AdFragment adFrag = AdFragment.newInstance(ads.get(0), activity.getResources(), embedResId, pkgEmbed);

		android.app.Fragment frag = fragmentManager
				.findFragmentByTag(AdFragment.class.getSimpleName());
		if(frag != null){
			fragmentManager.beginTransaction()
			.remove(frag)
			.commitAllowingStateLoss();
		}		
		
		adFrag.setListener(listener);
				
		fragmentManager.beginTransaction()
				.add(android.R.id.content, adFrag,AdFragment.class.getSimpleName())
				.commitAllowingStateLoss();
	}

	/**
	 * Fallback path: the fragment factory gets a null ad, only the embedded resource id and
	 * package name.
	 */
	static void serveEmbedAdSupport(FragmentActivity activity, int embedResId, String pkgEmbed, OnCrossAdsListener listener) {
		final FragmentManager fragmentManager = activity.getSupportFragmentManager();
		final AdFragmentSupport adFrag = AdFragmentSupport.newInstance(null,
				activity.getResources(),embedResId,pkgEmbed);

		Fragment frag = fragmentManager
				.findFragmentByTag(AdFragment.class.getSimpleName());
		if(frag != null){
			fragmentManager.beginTransaction()
			.remove(frag)
			.commitAllowingStateLoss();
		}
		
		adFrag.setListener(listener);
		
		fragmentManager.beginTransaction()
				.add(android.R.id.content, adFrag,AdFragment.class.getSimpleName())
				.commitAllowingStateLoss();
	}
	
	/**
	 * Framework-fragment twin of serveEmbedAdSupport.
	 */
	static void serveEmbedAd(Activity activity, int embedResId, String pkgEmbed, OnCrossAdsListener listener){
		final android.app.FragmentManager fragmentManager = activity.getFragmentManager();
		final AdFragment adFrag = AdFragment.newInstance(null,
				activity.getResources(),embedResId,pkgEmbed);

		android.app.Fragment frag = fragmentManager
				.findFragmentByTag(AdFragment.class.getSimpleName());
		if(frag != null){
			fragmentManager.beginTransaction()
			.remove(frag)
			.commitAllowingStateLoss();
		}
		
		adFrag.setListener(listener);
		
		fragmentManager.beginTransaction()
				.add(android.R.id.content, adFrag,AdFragment.class.getSimpleName())
				.commitAllowingStateLoss();
	}
	
	/**
	 * Same flow as showCrossAdsSupport, using the activity's framework fragment manager.
	 */
	public static void showCrossAds(final Activity activity,
			final int embedResId, final String pkgEmbed,
			final OnCrossAdsListener listener) {
		if (mCachedAds != null && mCachedAds.size() > 0) {
			if (ConnectionUtils.isConnectingToInternet(activity)) {
				serveCrossAppAd(mCachedAds, activity, embedResId, pkgEmbed, listener);
			} else {
				serveEmbedAd(activity, embedResId, pkgEmbed, listener);
			}
		} else {
			getCrossAdsForThisPackage(activity.getApplicationInfo().packageName, new CrossAdsQueryCallback() {
				
				@Override
				public void serveEmbededAds() {
					if (!hasLeft(activity)) serveEmbedAd(activity, embedResId, pkgEmbed, listener);
				}
				
				@Override
				public void serveAds(List<CrossAppAds> ads) {
					Collections.sort(ads, new Comparator<CrossAppAds>() {

						@Override
						public int compare(CrossAppAds lhs, CrossAppAds rhs) {
							return lhs.getPriority() - rhs.getPriority();
						}
					});
					mCachedAds = ads;
					if (!hasLeft(activity)) serveCrossAppAd(mCachedAds, activity, embedResId, pkgEmbed, listener);
				}
			});
		}
	}

	/**
	 * Turns the query outcome into one callback call: serveEmbededAds on a query error or an empty
	 * or null result, otherwise serveAds with each row wrapped as CrossAppAds. With a null
	 * callback the outcome is only logged.
	 */
	public static void getCrossAdsForThisPackage(final String pkgName,
			final CrossAdsQueryCallback callback) {
		queryCrossAdsForPackageName(pkgName, new FindCallback<ParseObject>() {
			
			@Override
			public void done(List<ParseObject> crossAdsList, ParseException e) {
				if (e != null) {
					Log.e(LOG_TAG, String.format("Exception when trying to query the db for package name %s: %s", pkgName, e.getMessage()));
					if (callback != null) {						
						callback.serveEmbededAds();
					}
				} else {
					Log.i(LOG_TAG, String.format("Get the ads list for package name %s: %d", pkgName, crossAdsList != null ? crossAdsList.size() : 0));
					if (callback != null) {						
						if (crossAdsList != null && crossAdsList.size() > 0) {
							final List<CrossAppAds> result = new ArrayList<>();
							for (ParseObject obj : crossAdsList) {
								result.add(new CrossAppAds(obj));
							}
							callback.serveAds(result);
						} else {
							callback.serveEmbededAds();
						}
					}
				}
			}
		});
	}

	/**
	 * Saves a row for pkgName only when the query finds none; a query error or an existing row
	 * just logs.
	 */
	public static void registerToServeCrossAds(final String pkgName,
			final int priority) {		
		queryCrossAdsForPackageName(pkgName, new FindCallback<ParseObject>() {
			
			@Override
			public void done(List<ParseObject> crossAdsList, ParseException e) {
				if (e != null) {
					Log.e(LOG_TAG, String.format("Exception when trying to query the db for package name %s: %s", pkgName, e.getMessage()));
				} else {
					if (crossAdsList != null && crossAdsList.size() > 0) {
						Log.i(LOG_TAG, "registerCrossAds: Package name is registered already!");
					} else {
						// Arguments are source, portrait URL, landscape URL, destination,
						// priority, so only the package name and priority carry data.
						final CrossAppAds result = new CrossAppAds(pkgName, "", "", "", priority);
						final ParseObject obj = result.toParseObject();
						obj.saveInBackground(new SaveCallback() {							
							@Override
							public void done(ParseException e) {
								if (e == null) {
									Log.i(LOG_TAG, "registerCrossAds: Registered to server Cross ads successfully!");
								} else {
									Log.e(LOG_TAG, String.format("Exception when trying to register to serve cross ads for package name %s: %s", pkgName, e.getMessage()));
								}
							}
						});
					}
				}
			}
		});
	}
	
	/**
	 * Matches rows of the Parse class named after CrossAppAds, the same class toParseObject
	 * writes, whose source package column equals pkgName; the callback runs when the background
	 * fetch completes.
	 */
	private static void queryCrossAdsForPackageName(String pkgName, FindCallback<ParseObject> callback){
		final ParseQuery<ParseObject> query = ParseQuery.getQuery(CrossAppAds.class.getSimpleName());
		query.whereEqualTo(CrossAppAds.KEY_SRC_PKG_NAME, pkgName);
		query.findInBackground(callback);
	}
}
