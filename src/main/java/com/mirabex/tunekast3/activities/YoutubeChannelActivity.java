/*
 * Reads the R.string.youtube_developer_key resource and returns null when it is empty, so callers
 * only need to test for null.
 */
package com.mirabex.tunekast3.activities;

import android.content.Context;
import android.text.TextUtils;

import com.mirabex.tunekast3.R;

public class YoutubeChannelActivity {

	/**
	 * The R.string.youtube_developer_key setting, null when empty.
	 */
	public static String loadYoutubeDeveloperKey(Context context) {
		String key = context.getString(R.string.youtube_developer_key);
		return TextUtils.isEmpty(key) ? null : key;
	}
}
