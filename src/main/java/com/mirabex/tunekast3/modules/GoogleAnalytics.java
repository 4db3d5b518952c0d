package com.mirabex.tunekast3.modules;

import android.content.Context;

import com.axhive.logging.LogFactory;

/**
 * Screen tracking without an analytics SDK: the last screen name is kept and logged.
 */
public class GoogleAnalytics {

	private static String lastScreenName;

	public static void sendScreenName(Context context, String screenName) {
		lastScreenName = screenName;
		LogFactory.get().i(GoogleAnalytics.class, "screen: " + screenName);
	}

	public static String getLastScreenName() {
		return lastScreenName;
	}
}
