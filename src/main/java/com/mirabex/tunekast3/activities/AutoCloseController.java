package com.mirabex.tunekast3.activities;

import android.os.Handler;
import android.os.Looper;

import com.axhive.logging.LogFactory;

/**
 * Finishes a screen once it has been idle for the idle time while its player is stopped; while
 * something plays, the count starts again.
 */
public class AutoCloseController {

	private final BaseAdActivity activity;

	private final long idleMillis;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private boolean started;

	/**
	 * Posted on the main looper, so it runs on the UI thread. While the player is not stopped it
	 * posts itself again, so the idle count starts over instead of closing the screen.
	 */
	private final Runnable check = new Runnable() {
		@Override
		public void run() {
			if (activity.isPlayerStopped()) {
				LogFactory.get().i(AutoCloseController.class, "Idle, close " + activity.getMyName());
				// Cleared before finish so that a later reset() does not re-arm the check on a
				// finishing screen.
				started = false;
				activity.finish();
			} else {
				handler.postDelayed(this, idleMillis);
			}
		}
	};

	public AutoCloseController(BaseAdActivity activity, long idleMillis) {
		this.activity = activity;
		this.idleMillis = idleMillis;
	}

	public void startTimer() {
		started = true;
		// Removing first keeps at most one pending check, so repeated starts or resets never
		// stack.
		handler.removeCallbacks(check);
		handler.postDelayed(check, idleMillis);
	}

	/**
	 * Restarts the count of a started timer, after a touch or a key.
	 */
	public void reset() {
		if (started) {
			startTimer();
		}
	}

	public void cancelTimer() {
		started = false;
		handler.removeCallbacks(check);
	}
}
