/*
 * Replacement for the com.axhive logging library, which can't be had: only the members the app
 * calls, each writing to android.util.Log under the caller's class name.
 */
package com.axhive.logging;

import android.util.Log;

public class LogFactory {

	private static final Logger logger = new Logger();

	public static Logger get() {
		return logger;
	}

	public static class Logger {

		public void e(Class<?> source, String message) {
			Log.e(source.getSimpleName(), message);
		}

		public void e(Class<?> source, String message, Throwable t) {
			Log.e(source.getSimpleName(), message, t);
		}

		public void w(Class<?> source, String message) {
			Log.w(source.getSimpleName(), message);
		}

		public void i(Class<?> source, String message) {
			Log.i(source.getSimpleName(), message);
		}
	}
}
