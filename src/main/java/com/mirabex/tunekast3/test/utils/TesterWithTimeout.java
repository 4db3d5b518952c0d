package com.mirabex.tunekast3.test.utils;

import android.os.Handler;
import android.os.Looper;

import com.mirabex.tunekast3.modules.TestingHelper;

import java.util.Arrays;

/**
 * A tester that calls onTimeout when getTimeout() milliseconds have passed since startTest.
 */
public abstract class TesterWithTimeout extends SimpleTester {

	/**
	 * Bound to the main looper, so onTimeout runs on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			onTimeout();
		}
	};

	public TesterWithTimeout(TestingHelper helper) {
		super(helper);
	}

	protected abstract long getTimeout();

	protected abstract void onTimeout();

	@Override
	public void startTest() {
		super.startTest();
		// Removing first restarts the countdown when startTest is called again.
		handler.removeCallbacks(timeout);
		handler.postDelayed(timeout, getTimeout());
	}

	/**
	 * Only logs the failure; a pending timeout stays scheduled.
	 */
	protected void Fail(String message, Object... params) {
		testingHelper.log_e("Test failed : " + getName() + " : " + message + " " + Arrays.toString(params));
	}
}
