/*
 * Wraps each posted runnable in a guard that checks the screen's state when the runnable comes
 * due, not when it is posted.
 */
package com.mirabex.tunekast3.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * Posts work to a screen's handler; work that comes due once the screen is finishing, or closed,
 * is dropped.
 */
public class HandlerWrapper {

	private final Handler handler;

	private final Activity activity;

	public HandlerWrapper(Context context, Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	public Handler getHandler() {
		return handler;
	}

	public boolean post(Runnable runnable) {
		return handler.post(guard(runnable));
	}

	public boolean postDelayed(Runnable runnable, long delayMillis) {
		return handler.postDelayed(guard(runnable), delayMillis);
	}

	/**
	 * A null activity never blocks: the runnable runs. Otherwise it is dropped if the activity is
	 * finishing or, when it implements ClosableEntity, reports isClosed.
	 */
	private Runnable guard(final Runnable runnable) {
		return new Runnable() {
			@Override
			public void run() {
				boolean closed = activity instanceof ClosableEntity && ((ClosableEntity) activity).isClosed();
				if (activity == null || !(activity.isFinishing() || closed)) {
					runnable.run();
				}
			}
		};
	}
}
