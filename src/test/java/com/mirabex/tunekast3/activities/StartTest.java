/*
 * Runs the app from its launch intent through the splash to MainActivity with the StartApp
 * helpers, and checks the main screen's header, buttons and menu. The checks use the files the
 * station server provides. startMain starts the server, asserts MainActivity ended on top and
 * waits for the menu rows to load. The no-answer test starts no server and expects the splash to
 * stay with an error. The next helper idles the main looper before it takes the started intent, so
 * click work that was posted has run.
 */
package com.mirabex.tunekast3.activities;

import static com.mirabex.tunekast3.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirabex.tunekast3.LocalBroadcasts;
import com.mirabex.tunekast3.LocalServer;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The start command and the main screen's header and menu, against the station stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Same base as the URLs the station files hold.
	 */
	private static final String STATION = "http://127.0.0.1:8090/station/";

	private LocalServer server;

	@Before
	public void setUp() {
		LocalBroadcasts.reset();
	}

	@After
	public void tearDown() {
		// The no-answer test never starts a server, so this field stays null there.
		if (server != null) {
			server.stop();
		}
		LocalBroadcasts.reset();
	}

	/** The main screen after the splash, with the menu rows loaded. */
	private MainActivity startMain() throws Exception {
		server = StartApp.serveStation();
		// The second argument is the limit passed to StartApp.start; the app must have reached
		// MainActivity within it.
		Activity top = StartApp.start(StartApp.launchIntent(), 2000);
		assertEquals(MainActivity.class, top.getClass());
		final ListView menu = (ListView) top.findViewById(R.id.main_menu_list);
		// Menu rows arrive from the network after the screen appears, so this polls for them.
		await(() -> menu.getAdapter().getCount() > 0);
		return (MainActivity) top;
	}

	private static Intent next(Activity activity, Class<? extends Activity> expected) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void startShowsMainScreenWithHeaderButtonsAndMenuRows() throws Exception {
		MainActivity main = startMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.player_menu_layout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.player_weather_layout).getVisibility());
		// The header's station name first, the menu's rows last; the page's blocks lie between.
		List<String> texts = StartApp.shownTexts(main);
		assertEquals("WTNK 101.1", texts.get(0));
		// The five menu rows must come last in this order, which also makes row 0 "Playlist" in
		// the menu test.
		assertEquals(Arrays.asList("Playlist", "Podcasts", "Weather", "Traffic", "About"), texts.subList(texts.size() - 5, texts.size()));
	}

	@Test
	public void stationThatDoesNotAnswerLeavesSplashWithConnectionError() throws Exception {
		// With no server running, the splash stays on top and does not finish, and its latest
		// toast is the connection error.
		Activity top = StartApp.start(StartApp.launchIntent(), 1500);
		assertEquals(SplashActivity.class, top.getClass());
		assertFalse(top.isFinishing());
		assertEquals(top.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuOpensClosesAndOpensRowsAndStationWebsite() throws Exception {
		MainActivity main = startMain();
		View menu = main.findViewById(R.id.main_menu_layout);
		// The station logo is fetched exactly once and replaces the loading drawable.
		assertEquals(1, server.count("/station/logo.png"));
		int logo = shadowOf(((ImageView) main.findViewById(R.id.menu_station_image)).getDrawable()).getCreatedFromResId();
		assertTrue(logo != R.drawable.loading);

		main.findViewById(R.id.player_menu_image_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Back closes an open menu instead of finishing the screen.
		main.onBackPressed();
		assertEquals(View.GONE, menu.getVisibility());
		assertFalse(main.isFinishing());

		main.findViewById(R.id.player_menu_image_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.main_menu_list);
		// Row 0 is Playlist; tapping it closes the menu and starts PlaylistActivity, carrying the
		// station name from the profile.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(View.GONE, menu.getVisibility());
		Intent playlist = next(main, PlaylistActivity.class);
		assertEquals(STATION + "playlist.json", playlist.getStringExtra(PlaylistActivity.NXT_SCRN_URL));
		assertEquals("Recently played", playlist.getStringExtra("nxt_scrn_title"));
		assertEquals("WTNK 101.1", playlist.getStringExtra("station_name"));

		// The menu header opens the station website in WebContentActivity.
		main.findViewById(R.id.menu_header).performClick();
		Intent website = next(main, WebContentActivity.class);
		assertEquals(STATION + "website.html", website.getStringExtra(BaseWebActivity.CONTENT_URL));
	}

	@Test
	public void weatherButtonOpensStationWeather() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.player_weather_image_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent weather = next(main, WeatherActivity.class);
		assertEquals(STATION + "weather.html", weather.getStringExtra(BaseWebActivity.CONTENT_URL));
		// The title comes from the weather_title string resource, while the URL comes from the
		// station.
		assertEquals(main.getString(R.string.weather_title), weather.getStringExtra(BaseWebActivity.CONTENT_TITLE));
	}
}
