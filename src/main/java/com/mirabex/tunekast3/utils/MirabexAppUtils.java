package com.mirabex.tunekast3.utils;

import android.app.Activity;
import android.content.Intent;

public class MirabexAppUtils {

	public static void openActivity(Activity from, Class<?> activityClass, Intent intent) {
		intent.setClass(from, activityClass);
		from.startActivity(intent);
	}
}
