package com.mirabex.tunekast3.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.List;

/**
 * Keeps the user's Nielsen opt-out status, in the SharedPreferences named "nielsen".
 */
@Singleton
public class NielsenHelper {

	private final SharedPreferences preferences;

	@Inject
	public NielsenHelper(Context context) {
		// Uses the application context, so this singleton holds no reference to an activity.
		preferences = context.getApplicationContext().getSharedPreferences("nielsen", Context.MODE_PRIVATE);
	}

	/**
	 * Stores the status a "nielsenappsdk://" URL ends with: "1" opted out, "0" opted in (e.g.
	 * "nielsenappsdk://1"). Any other ending leaves the status unchanged.
	 */
	public void setOptOut(String url) {
		Uri uri = Uri.parse(url);
		List<String> segments = uri.getPathSegments();
		String status = segments.isEmpty() ? uri.getHost() : segments.get(segments.size() - 1);
		// A null host fails both checks, so it only logs a warning.
		if ("1".equals(status) || "0".equals(status)) {
			// commit writes synchronously and blocks the calling thread until the value is stored.
			preferences.edit().putBoolean("opt_out", "1".equals(status)).commit();
			LogFactory.get().i(NielsenHelper.class, "opt out: " + status);
		} else {
			LogFactory.get().w(NielsenHelper.class, "no opt out status in " + url);
		}
	}
}
