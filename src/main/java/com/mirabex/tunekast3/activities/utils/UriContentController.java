package com.mirabex.tunekast3.activities.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.axhive.logging.LogFactory;

/**
 * Decides what a web screen does with a link: "inapp://open/&lt;name&gt;" opens the app's own
 * screen &lt;name&gt; through the menu broadcast; http, https and other schemes are opened by
 * another app when the matching constructor flag says so.
 */
public class UriContentController {

	private final boolean openHttpOutside;
	private final boolean openHttpsOutside;
	private final boolean openOtherSchemesOutside;

	/**
	 * The strings are not used.
	 */
	public UriContentController(boolean openHttpOutside, boolean openHttpsOutside, boolean openOtherSchemesOutside,
			String title, String stationName, String imgUrl, String imgMd5) {
		this.openHttpOutside = openHttpOutside;
		this.openHttpsOutside = openHttpsOutside;
		this.openOtherSchemesOutside = openOtherSchemesOutside;
	}

	/**
	 * Returns true when the link was handled here, so the web view must not load it.
	 */
	public boolean resloverUrl(String url, Activity activity) {
		// An empty link is not handled, so the web view goes on to load it.
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		// A link without a scheme gives null, which matches neither http nor https and so follows
		// the other-schemes flag.
		String scheme = uri.getScheme();
		if ("inapp".equalsIgnoreCase(scheme)) {
			// inapp://open/weather opens the "weather" screen.
			Intent intent = new Intent("com.mirabex.WHHHFM.menuItemClicked");
			intent.putExtra("com.mirabex.WHHHFM.menuItemExtras", uri.getLastPathSegment());
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
			return true;
		}
		boolean openOutside;
		if ("http".equalsIgnoreCase(scheme)) {
			openOutside = openHttpOutside;
		} else if ("https".equalsIgnoreCase(scheme)) {
			openOutside = openHttpsOutside;
		} else {
			openOutside = openOtherSchemesOutside;
		}
		// When no app can open the link, the error is only logged. The method still returns true,
		// so the web view does not load the link either.
		if (openOutside) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				LogFactory.get().e(UriContentController.class, "No application opens " + url, e);
			}
		}
		return openOutside;
	}
}
