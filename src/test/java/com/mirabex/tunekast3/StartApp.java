package com.mirabex.tunekast3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app under Robolectric against the station stand-in (stubs/station, served on
 * 127.0.0.1:8090) and prints the screen on top and the texts it shows. Not a test: run it with
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static final int STATION_PORT = 8090;

	/** Serves every file of stubs/station but the named ones at /station/(file name); stop it when done. */
	public static LocalServer serveStation(String... without) throws Exception {
		LocalServer server = new LocalServer(STATION_PORT);
		// The path is relative to the working directory; if stubs/station isn't there, listFiles()
		// returns null and this loop throws.
		for (File file : new File("stubs/station").listFiles()) {
			// Matched against bare file names; with no names given, every file is served.
			if (!Arrays.asList(without).contains(file.getName())) {
				server.serve("/station/" + file.getName(), Files.readAllBytes(file.toPath()));
			}
		}
		return server;
	}

	/** The manifest's launcher intent (ACTION_MAIN, category LAUNCHER). */
	public static Intent launchIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	/**
	 * Sets up the activity the intent names, then runs the main looper for maxMillis, following
	 * every activity the top one starts; returns the activity on top at the end.
	 */
	public static Activity start(Intent launchIntent, long maxMillis) throws Exception {
		ActivityController<? extends Activity> top = setup(launchIntent);
		// The loop never ends early: it always spends maxMillis of real time, so late activity
		// starts are still followed.
		long deadline = System.currentTimeMillis() + maxMillis;
		while (System.currentTimeMillis() < deadline) {
			// idle() runs only tasks already due and never moves the looper's clock, so delayed
			// posts stay queued.
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity() takes the intent off the queue, so each start is followed
			// once.
			Intent started = shadowOf(top.get()).getNextStartedActivity();
			if (started != null) {
				// As on a device, the screen that started another one goes to the background.
				top.pause().stop();
				// The old controller is left stopped; it is never resumed or destroyed here.
				top = setup(started);
			} else {
				Thread.sleep(20);
			}
		}
		return top.get();
	}

	private static ActivityController<? extends Activity> setup(Intent intent) throws Exception {
		// Only explicit intents can be followed: one with no component throws here, and a class
		// that isn't an Activity makes asSubclass throw.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, resume and makes the window visible.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * The text of every visible TextView, and for a list with an adapter the texts of its rows,
	 * taken from the adapter; a hidden list counts too, so the closed menu's rows are listed.
	 * Empty texts are left out.
	 */
	public static List<String> shownTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		// Starts at the decor view, above the content view, so texts outside the layout count too.
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Rows are built afresh with getView(i, null, list), so every row is listed, including
		// those off screen, and neither the list's nor the rows' visibility is checked.
		if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
			ListView list = (ListView) view;
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				collect(adapter.getView(i, null, list), texts);
			}
			return;
		}
		// A hidden branch adds only the rows of its lists; its own TextViews are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			if (view instanceof ViewGroup) {
				collectLists((ViewGroup) view, texts);
			}
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Only the lists with adapters inside a hidden view. */
	private static void collectLists(ViewGroup group, List<String> texts) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// collect(), not collectLists(), so the list's rows go in although an ancestor is
			// hidden.
			if (child instanceof ListView && ((ListView) child).getAdapter() != null) {
				collect(child, texts);
			} else if (child instanceof ViewGroup) {
				collectLists((ViewGroup) child, texts);
			}
		}
	}

	@Test
	public void run() throws Exception {
		// Asserts nothing; it only prints what the app shows.
		LocalServer server = serveStation();
		try {
			// 10000 ms of real time, spent in full.
			Activity top = start(launchIntent(), 10000);
			System.out.println(top.getClass().getSimpleName());
			for (String text : shownTexts(top)) {
				System.out.println(text);
			}
		} finally {
			// Stopped in finally so the fixed port is freed even when start throws.
			server.stop();
		}
	}
}
