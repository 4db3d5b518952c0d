/*
 * Tests the blank screen's two stop modes under Robolectric. Each screen built through start() is
 * recorded so the @After hook can cancel the Timer it keeps in its private field timer. The tests
 * then drive the main looper with await and idle while the countdown threads post to it. One test
 * checks that a timed screen finishes with a single toast, that a broadcast-stopped one stays
 * open, and that a destroyed screen never toasts. The other checks the default countdown text.
 */
package com.mirabex.tunekast3.activities;

import static com.mirabex.tunekast3.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mirabex.tunekast3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class BlankActivityForBackgroundTestsTest {

	/**
	 * Holds the screens built through start(), which stopTimers walks. A screen built directly
	 * with Robolectric, as in the destroy case, is not in it.
	 */
	private final List<BlankActivityForBackgroundTests> started = new ArrayList<BlankActivityForBackgroundTests>();

	/** The default countdown outlasts a test; stop the timer threads so they can't reach later tests. */
	@After
	public void stopTimers() throws Exception {
		// The field is private, so it is read by reflection. If it is renamed in the activity,
		// getDeclaredField throws NoSuchFieldException in every test's teardown.
		Field field = BlankActivityForBackgroundTests.class.getDeclaredField("timer");
		field.setAccessible(true);
		for (BlankActivityForBackgroundTests activity : started) {
			Timer timer = (Timer) field.get(activity);
			// Screens with no timer set are skipped.
			if (timer != null) {
				timer.cancel();
			}
		}
	}

	/**
	 * setup() runs create, start and resume, and the screen is recorded for stopTimers.
	 */
	private BlankActivityForBackgroundTests start(Intent intent) {
		BlankActivityForBackgroundTests activity = Robolectric.buildActivity(BlankActivityForBackgroundTests.class, intent)
				.setup().get();
		started.add(activity);
		return activity;
	}

	private static Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), BlankActivityForBackgroundTests.class);
	}

	@Test
	public void timeoutTypeFinishesWithToastWhileBroadcastTypeStaysOpen() throws Exception {
		// A 1500 ms countdown, well inside await's 5 s limit.
		final BlankActivityForBackgroundTests timed = start(intent()
				.putExtra(BlankActivityForBackgroundTests.EXTRA_STOP_TYPE, BlankActivityForBackgroundTests.STOP_TYPE_BY_TIMEOUT)
				.putExtra(BlankActivityForBackgroundTests.EXTRA_STOP_TIMEOUT, 1500));
		BlankActivityForBackgroundTests byBroadcast = start(intent()
				.putExtra(BlankActivityForBackgroundTests.EXTRA_STOP_TYPE, BlankActivityForBackgroundTests.STOP_TYPE_BY_BROADCAST));

		assertFalse(timed.isFinishing());
		await(() -> timed.isFinishing());
		assertEquals("Stop blank activity -> go foraground", ShadowToast.getTextOfLatestToast());
		// Waits past the timed screen's finish and runs the queued tasks, so a second toast from
		// the same countdown would raise the count above 1.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(byBroadcast.isFinishing());
		assertEquals("", ((TextView) byBroadcast.findViewById(R.id.additional_text_view)).getText().toString());

		// A screen left before its countdown ends neither toasts nor finishes later.
		Robolectric.buildActivity(BlankActivityForBackgroundTests.class, intent()
				.putExtra(BlankActivityForBackgroundTests.EXTRA_STOP_TYPE, BlankActivityForBackgroundTests.STOP_TYPE_BY_TIMEOUT)
				.putExtra(BlankActivityForBackgroundTests.EXTRA_STOP_TIMEOUT, 1500)).setup().pause().stop().destroy();
		// 2500 ms is 1000 ms past the destroyed screen's 1500 ms countdown, so its task would have
		// been posted by now if it still ran.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void defaultTypeCountsDownFromThirtySeconds() throws Exception {
		BlankActivityForBackgroundTests activity = start(intent());
		final TextView count = (TextView) activity.findViewById(R.id.additional_text_view);
		assertTrue(count.getText().toString().endsWith(" 30 sec"));

		// await runs the main looper on each poll so that the tick posted by the timer thread
		// reaches the text view.
		await(() -> count.getText().toString().endsWith(" 29 sec"));
		assertFalse(activity.isFinishing());
	}
}
