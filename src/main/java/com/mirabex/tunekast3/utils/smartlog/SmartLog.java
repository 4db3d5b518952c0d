/*
 * Writes messages to the Android log under one tag at error, warning or info level; the error form
 * that takes a throwable adds its stack trace.
 */
package com.mirabex.tunekast3.utils.smartlog;

import android.util.Log;

import com.google.inject.Singleton;

/**
 * The in-app testers' log.
 */
@Singleton
public class SmartLog {

	private static final String TAG = "SmartLog";

	public void e(String message) {
		Log.e(TAG, message);
	}

	public void e(String message, Throwable t) {
		Log.e(TAG, message, t);
	}

	public void w(String message) {
		Log.w(TAG, message);
	}

	public void i(String message) {
		Log.i(TAG, message);
	}
}
