/*
 * Supplies TSComlibApplication with this game's settings. Each getter reads a string resource,
 * except getDerivedPkgName.
 */
package com.obvelin.oceanbubbleshoot;

import com.ixravo.tscomlib.TSComlibApplication;

/**
 * The application declared in AndroidManifest.xml; its settings come from the string resources.
 */
public class BubbleShootApplication extends TSComlibApplication {

	@Override
	public String getGoogleAnalyticsPropertyID() {
		return getString(R.string.ga_property_id);
	}

	@Override
	public String getParseAppId() {
		return getString(R.string.parse_app_id);
	}

	@Override
	public String getParseClientKey() {
		return getString(R.string.parse_client_key);
	}

	@Override
	public String getParseServerUrl() {
		return getString(R.string.parse_server_url);
	}

	@Override
	public String getDerivedPkgName() {
		// Reads no resource, so it always matches the package the app runs as.
		return getPackageName();
	}

	@Override
	public String getPushChannel() {
		return getString(R.string.push_channel);
	}
}
