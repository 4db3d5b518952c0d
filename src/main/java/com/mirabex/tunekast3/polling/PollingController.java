/*
 * Drives repeated loading of one URL through a caller-supplied Loader and posts the next poll on
 * the given Handler. start marks it running and loads at once; each callback, whether data, error
 * or timeout, schedules the next poll while running and when a positive period is set. Loaded data
 * replaces the kept model and reaches the listener only when isChanged says so. stop clears the
 * running flag and the pending poll, but a load already in flight still delivers its data.
 */
package com.mirabex.tunekast3.polling;

import android.os.Handler;

import com.mirabex.tunekast3.utils.DataCallback;

import java.net.SocketTimeoutException;

/**
 * Loads a model from its URL, then again every poll time when one is set, and tells the listener
 * when the model has changed. A model that fails to load keeps the last one.
 */
public class PollingController<T> {

	/**
	 * Passed to the loader so it can tell the first load from a repeat.
	 */
	public static final int CASE_FIRST_LOAD = 0;
	public static final int CASE_POLL = 1;

	public interface Loader<T> {
		void load(String url, int caseOfLoading, DataCallback<T> callback);
	}

	public interface Listener<T> {
		void onModelChanged(T model);
	}

	private final Loader<T> loader;

	private final Listener<T> listener;

	private final String url;

	private final long pollMillis;

	private final Handler handler;

	private T model;

	private boolean running;

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			load(CASE_POLL);
		}
	};

	/**
	 * A pollSeconds of zero or less disables repeats, so only the first load runs.
	 */
	public PollingController(Loader<T> loader, Listener<T> listener, String url, int pollSeconds, Handler handler) {
		this.loader = loader;
		this.listener = listener;
		this.url = url;
		// The long literal keeps the product from overflowing int, e.g. 3,000,000 seconds gives
		// 3,000,000,000 ms.
		this.pollMillis = pollSeconds * 1000L;
		this.handler = handler;
	}

	public T getModel() {
		return model;
	}

	public void start() {
		running = true;
		// Drops a pending poll so a repeated start leaves only one chain of polls.
		handler.removeCallbacks(poll);
		load(CASE_FIRST_LOAD);
	}

	public void stop() {
		// A callback arriving after this still updates the model, but schedule posts nothing.
		running = false;
		handler.removeCallbacks(poll);
	}

	/**
	 * The first load always counts as a change; later ones rely on the model's equals.
	 */
	protected boolean isChanged(T current, T loaded) {
		return current == null || !current.equals(loaded);
	}

	private void load(int caseOfLoading) {
		loader.load(url, caseOfLoading, new DataCallback<T>() {
			@Override
			public void onReady(T data) {
				if (isChanged(model, data)) {
					model = data;
					listener.onModelChanged(data);
				}
				// Rescheduled after every outcome, so errors and timeouts do not end polling.
				schedule();
			}

			@Override
			public void onError(Exception exception) {
				schedule();
			}

			@Override
			public void onTimeout(SocketTimeoutException exception) {
				schedule();
			}
		});
	}

	private void schedule() {
		if (running && pollMillis > 0) {
			handler.postDelayed(poll, pollMillis);
		}
	}
}
