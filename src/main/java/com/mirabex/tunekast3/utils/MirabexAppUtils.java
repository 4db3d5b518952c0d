/*
 * Small helpers for starting a screen and for decoding an image.
 */
package com.mirabex.tunekast3.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class MirabexAppUtils {

	public static void openActivity(Activity from, Class<?> activityClass, Intent intent) {
		// Sets the target class on the caller's intent, replacing any component it already named.
		intent.setClass(from, activityClass);
		from.startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	public static Bitmap loadNonPurgeableBitmap(byte[] rawImage) {
		if (rawImage == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With purging off, the decoded pixels stay in memory instead of being freed and decoded
		// again from the bytes.
		options.inPurgeable = false;
		options.inInputShareable = false;
		return BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);
	}
}
