/*
 * Test screen that stays in front and then finishes itself after a countdown chosen by
 * EXTRA_STOP_TYPE. The timeout type counts down EXTRA_STOP_TIMEOUT milliseconds, the broadcast
 * type starts no timer, and any other value uses 30000 ms. A java.util.Timer ticks once a second
 * on its own thread and posts label updates, and finally a toast and finish(), to the UI thread.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.utils.CustomToast;

import java.util.Timer;
import java.util.TimerTask;

public class BlankActivityForBackgroundTests extends Activity {

	private TextView titleTextView;
	private TextView callTypeTextView;
	private TextView additionalTextView;

	public static final String EXTRA_STOP_TYPE = "EXTRA_STOP_TYPE";
	public static final String EXTRA_STOP_TIMEOUT = "EXTRA_STOP_TIMEOUT";
	public static final String BROADCAST_ACTION_STOP = "com.mirabex.WHHHFM.BROADCAST_ACTION_STOP";

	public static final int STOP_TYPE_BY_DEFAULT_TIMEOUT = 0;
	public static final int STOP_TYPE_BY_TIMEOUT = 1;
	public static final int STOP_TYPE_BY_BROADCAST = 2;

	public final static int DEFAULT_STOP_TIMEOUT = 30000;

	/**
	 * Remaining milliseconds; changed on the timer thread and read in the UI runnables.
	 */
	private long timeout;

	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank_for_background_tests);

		titleTextView = (TextView) findViewById(R.id.title_text);
		callTypeTextView = (TextView) findViewById(R.id.call_type_text);
		additionalTextView = (TextView) findViewById(R.id.additional_text_view);

		// With no extra, the default-timeout branch runs.
		int stopType = getIntent().getIntExtra(EXTRA_STOP_TYPE, STOP_TYPE_BY_DEFAULT_TIMEOUT);

		switch (stopType) {
			case STOP_TYPE_BY_TIMEOUT:
				// With no extra this is -1: the labels show 0 (integer division), and the first
				// tick brings it to -1001, which finishes.
				int timeout = getIntent().getIntExtra(EXTRA_STOP_TIMEOUT, -1);
				callTypeTextView.setText("Called for timer (" + timeout / 1000 + ")");
				additionalTextView.setText("Activity will stop after : " + timeout / 1000 + " sec");
				createStopTimer(timeout);
				break;
			case STOP_TYPE_BY_BROADCAST:

				break;
			default:
				callTypeTextView.setText("Called for default timer (" + DEFAULT_STOP_TIMEOUT / 1000 + ")");
				additionalTextView.setText("Activity will stop after : " + DEFAULT_STOP_TIMEOUT / 1000 + " sec");
				createStopTimer(DEFAULT_STOP_TIMEOUT);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// A screen left before its countdown ends stops counting with it.
		cancelTimer();
		super.onDestroy();
	}

	/**
	 * The field is set to null after cancelling, so repeated calls do nothing.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void createStopTimer(long timeBeforeStop) {

		// Any earlier countdown is stopped, so only one timer runs.
		cancelTimer();

		timeout = timeBeforeStop;

		timer = new Timer("BlankActivityForBackgroundTimer");
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// For 30000, the first tick leaves 29000 and shows 29 sec, and the thirtieth tick
				// reaches 0 and finishes.
				timeout -= 1000;

				// The 500 ms margin rounds timeouts that are not whole seconds to the nearest tick,
				// so 1400 finishes on the first tick and 1600 on the second.
				if (timeout <= 500) {
					// The countdown ends here, so the screen is finished once.
					cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CustomToast.showToast(getApplicationContext(), "Stop blank activity -> go foraground");
							finish();
						}
					});

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Integer division truncates, so 1600 remaining shows as 1 sec.
							additionalTextView.setText("Activity will stop after : " + (timeout / 1000) + " sec");
						}
					});
				}
			}
		}, 1000, 1000);

	}
}
