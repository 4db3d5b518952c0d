package com.mirabex.tunekast3;

import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;

/**
 * The support library's LocalBroadcastManager is a static singleton that outlives a Robolectric
 * test, and activities left resumed at a test's end stay registered in it; dropping it gives each
 * test its own. Call it before and after a test that sends or receives local broadcasts.
 */
public final class LocalBroadcasts {

	private LocalBroadcasts() {
	}

	public static void reset() {
		try {
			// Private field of the support library; if it is renamed, the AssertionError fails the
			// test.
			Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			// With the field null, the next getInstance creates a fresh manager.
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
