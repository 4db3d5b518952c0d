/*
 * Replacement for the com.axhive file logger, which can't be had: logs like LogFactory's logger
 * and also appends i and e lines to tester.log in java.io.tmpdir (the app's cache directory on
 * Android).
 */
package com.axhive.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ToFileLogger extends LogFactory.Logger {

	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	@Override
	public void i(Class<?> source, String message) {
		super.i(source, message);
		append("I", source, message);
	}

	@Override
	public void e(Class<?> source, String message) {
		super.e(source, message);
		append("E", source, message);
	}

	/** Static and synchronized because every logger instance appends to the same file. */
	private static synchronized void append(String level, Class<?> source, String message) {
		File file = new File(System.getProperty("java.io.tmpdir"), "tester.log");
		try {
			Writer writer = new FileWriter(file, true);
			try {
				writer.write(TIME_FORMAT.format(new Date()) + " " + level + "/" + source.getSimpleName() + ": " + message + "\n");
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			LogFactory.get().e(ToFileLogger.class, "Cannot write " + file, e);
		}
	}
}
