/*
 * Holds one cross-ad row: source and destination package names, portrait and landscape image URLs,
 * and a priority. It converts to and from a Parse object under the key constants below, and
 * implements Parcelable so an instance can travel in a Bundle or Intent. The priority drives the
 * ascending sort that picks which ad is shown.
 */
package com.ixravo.tscomlib.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.parse.ParseObject;

public class CrossAppAds implements Parcelable{

	/**
	 * Rebuilds instances through the Parcel constructor; Parcelable requires this exact public
	 * static field name.
	 */
	public static final Parcelable.Creator<CrossAppAds> CREATOR = new Creator<CrossAppAds>() {
		
		@Override
		public CrossAppAds[] newArray(int size) {
			return new CrossAppAds[size];
		}
		
		@Override
		public CrossAppAds createFromParcel(Parcel in) {			
			return new CrossAppAds(in);
		}
	};
	
	public static final String KEY_SRC_PKG_NAME = "SrcPkgName"; //Package name registered this app to serve others
	public static final String KEY_DEST_PKG_NAME = "DestPkgName"; //Package name registered by another app to show while this package called showCrossAds() function.
	public static final String KEY_PORTRAIT_IMG_URL = "PortraitImgUrl";//Portrait URL to get an image to show for cross ad 
	public static final String KEY_LANDSCAPE_IMG_URL = "LandscapeImgUrl";//Landscape URL to get an image to show for cross ad
	public static final String KEY_PRIORITY = "Priority"; // The priority of source app. The lower number (i.e. 0) the highest priority.
	
	private String mSrcPkgName;
	private String mDestPkgName;
	private String mPortraitImgUrl;
	private String mLandscapeImgUrl;
	private int mPriority;
	
	public CrossAppAds(String srcPkgName, String portraitURL, String landscapeURL, String dstPkgName, int priority){
		this.mSrcPkgName = srcPkgName;
		this.mPortraitImgUrl = portraitURL;
		this.mLandscapeImgUrl = landscapeURL;
		this.mDestPkgName = dstPkgName;
		this.mPriority = priority;
	}
	
	/**
	 * Reads each column by its key constant; a null object is refused with
	 * IllegalArgumentException.
	 */
	public CrossAppAds(ParseObject parseObj) {
		if (parseObj == null) {
			throw new IllegalArgumentException("ParseObj is null");
		}
		mSrcPkgName = parseObj.getString(KEY_SRC_PKG_NAME);
		mPortraitImgUrl = parseObj.getString(KEY_PORTRAIT_IMG_URL);
		mLandscapeImgUrl = parseObj.getString(KEY_LANDSCAPE_IMG_URL);
		mDestPkgName = parseObj.getString(KEY_DEST_PKG_NAME);
		mPriority = parseObj.getInt(KEY_PRIORITY);
	}

	/**
	 * Builds a new object in the Parse class named after this class, the one
	 * queryCrossAdsForPackageName searches, with all five fields under their keys.
	 */
	public ParseObject toParseObject(){
		final ParseObject result = new ParseObject(CrossAppAds.class.getSimpleName());
		result.put(KEY_SRC_PKG_NAME, mSrcPkgName);
		result.put(KEY_PORTRAIT_IMG_URL, mPortraitImgUrl);
		result.put(KEY_LANDSCAPE_IMG_URL, mLandscapeImgUrl);
		result.put(KEY_DEST_PKG_NAME, mDestPkgName);
		result.put(KEY_PRIORITY, mPriority);
		return result;
	}
	
	public String getSourcePackageName() {
		return mSrcPkgName;
	}

	public void setSourcePackageName(String pkgName) {
		this.mSrcPkgName = pkgName;
	}
	
	public String getPortraitImgUrl() {
		return mPortraitImgUrl;
	}

	public void setPortraitImgUrl(String mImgUrl) {
		this.mPortraitImgUrl = mImgUrl;
	}

	public String getLandscapeImgUrl() {
		return mLandscapeImgUrl;
	}

	public void setLandscapeImgUrl(String mImgUrl) {
		this.mLandscapeImgUrl = mImgUrl;
	}

	public int getPriority() {
		return mPriority;
	}

	public void setPriority(int mPriority) {
		this.mPriority = mPriority;
	}

	public String getDestinationPackageName() {
		return mDestPkgName;
	}

	public void setDestinationPackageName(String destPkgName) {
		mDestPkgName = destPkgName;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is source, destination, portrait, landscape, priority, unlike the five-argument
		// constructor's parameter order; the Parcel constructor must read in exactly this order.
		dest.writeString(mSrcPkgName);
		dest.writeString(mDestPkgName);
		dest.writeString(mPortraitImgUrl);
		dest.writeString(mLandscapeImgUrl);
		dest.writeInt(mPriority);
	}

	/**
	 * Reads in writeToParcel's order; reordering either side would silently swap the string
	 * fields.
	 */
	public CrossAppAds(Parcel in) {
		mSrcPkgName = in.readString();
		mDestPkgName = in.readString();
		mPortraitImgUrl = in.readString();
		mLandscapeImgUrl = in.readString();
		mPriority = in.readInt();
	}	
}
