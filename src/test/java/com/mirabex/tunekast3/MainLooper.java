package com.mirabex.tunekast3;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Waits for work that background threads hand to the main looper.
 */
public final class MainLooper {

	private MainLooper() {
	}

	/** Runs the main looper's tasks of the next given milliseconds. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds; fails after about 5 s. */
	public static void await(Callable<Boolean> condition) throws Exception {
		await(Duration.ZERO, condition);
	}

	/** Like await(condition), advancing the looper's clock by step on each turn. */
	public static void await(Duration step, Callable<Boolean> condition) throws Exception {
		// The deadline runs on wall-clock time, because background threads post at real speed
		// while the looper's own clock moves only by step.
		long deadline = System.currentTimeMillis() + 5000;
		while (true) {
			// With Duration.ZERO this runs only tasks already due and leaves the looper's clock
			// where it is.
			shadowOf(Looper.getMainLooper()).idleFor(step);
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("condition not met in time");
			}
			// Gives background threads real time to post before the next turn.
			Thread.sleep(10);
		}
	}
}
