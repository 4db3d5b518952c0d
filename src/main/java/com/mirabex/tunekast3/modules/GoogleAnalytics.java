package com.mirabex.tunekast3.modules;

import android.content.Context;

import com.axhive.logging.LogFactory;

/**
 * Screen tracking without an analytics SDK: each screen name is logged.
 */
public class GoogleAnalytics {

	public static void sendScreenName(Context context, String screenName) {
		// Writes one info log line per call; nothing is sent anywhere.
		LogFactory.get().i(GoogleAnalytics.class, "screen: " + screenName);
	}
}
