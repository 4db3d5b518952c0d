package com.mirabex.tunekast3.test;

import static com.mirabex.tunekast3.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.mirabex.tunekast3.LocalBroadcasts;
import com.mirabex.tunekast3.LocalServer;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.StartApp;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.PlaylistActivity;
import com.mirabex.tunekast3.activities.SplashActivity;
import com.mirabex.tunekast3.activities.WeatherActivity;
import com.mirabex.tunekast3.activities.WebContentActivity;
import com.mirabex.tunekast3.models.Playlist;
import com.mirabex.tunekast3.models.PlaylistCell;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.parsers.PlaylistParser;
import com.mirabex.tunekast3.test.tests.PlaylistDataTester;
import com.mirabex.tunekast3.test.tests.PodcastTester;
import com.mirabex.tunekast3.test.tests.WeatherAudioSequenceTester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

/** The in-app testers, set by the launch extra EXTRA_TESTER, at their test points. */
@RunWith(RobolectricTestRunner.class)
public class InAppTestersTest {

	private static final String PAGE = "http://127.0.0.1:8/page";

	private Application app;
	private TestingHelper helper;

	@Before
	public void setUp() {
		LocalBroadcasts.reset();
		app = RuntimeEnvironment.getApplication();
		helper = TestingHelper.getInstance(app);
	}

	@After
	public void tearDown() {
		helper.setCurrentTester(null);
		LocalBroadcasts.reset();
	}

	private static Intent launch(Class<?> tester) {
		return StartApp.launchIntent().putExtra(SplashActivity.EXTRA_TESTER, tester.getName());
	}

	private static boolean isStarted(PodcastTester tester) throws Exception {
		Field field = PodcastTester.class.getDeclaredField("isStarted");
		field.setAccessible(true);
		return field.getBoolean(tester);
	}

	private static String loadedUrl(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.content)).getLastLoadedUrl();
	}

	@Test
	public void podcastTesterStartsOnResumedSplashAndResetsOnNewSplash() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch(PodcastTester.class)).create();
		PodcastTester tester = (PodcastTester) helper.getCurrentTester();
		assertFalse(isStarted(tester));
		splash.start().resume();
		assertTrue(isStarted(tester));

		Robolectric.buildActivity(SplashActivity.class, StartApp.launchIntent()).create();
		assertTrue(tester == helper.getCurrentTester());
		assertFalse(isStarted(tester));
	}

	@Test
	public void weatherTesterLoadsAssetOnSplashAndAnswersWeatherPoints() throws Exception {
		Robolectric.buildActivity(SplashActivity.class, launch(WeatherAudioSequenceTester.class)).create();
		final WeatherAudioSequenceTester tester = (WeatherAudioSequenceTester) helper.getCurrentTester();
		await(() -> tester.findTestDataById("Correct New 3 Lead + Forecast") != null);
		String data = (String) helper.prepareTestData(7029, null);
		assertTrue(String.valueOf(data), data != null && data.startsWith("{\"page_name\":\"weather\""));
		assertTrue(data.contains("\"type\":\"forecast\""));

		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class,
				new Intent(app, WeatherActivity.class).putExtra("content_url", PAGE)).setup().get();
		assertTrue(loadedUrl(weather), loadedUrl(weather).startsWith("https://ws.weather-feed.example/ws/getWeatherMaster.php?"));
		// Only the weather screen's URL is swapped.
		WebContentActivity other = Robolectric.buildActivity(WebContentActivity.class,
				new Intent(app, WebContentActivity.class).putExtra("content_url", PAGE)).setup().get();
		assertEquals(PAGE, loadedUrl(other));
	}

	@Test
	public void playlistTesterOpensTestPlaylistFiveSecondsAfterMainScreenLoaded() throws Exception {
		LocalServer server = StartApp.serveStation();
		try {
			Activity main = StartApp.start(launch(PlaylistDataTester.class), 2000);
			assertEquals(MainActivity.class, main.getClass());
			// Not right away: 5 s of clock after the main screen's page loaded.
			assertNull(shadowOf(main).getNextStartedActivity());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlaylistDataTester.OPEN_PLAYLIST_FROM_MAIN_ACTIVTIY_DELAY));
			Intent playlist = shadowOf(main).getNextStartedActivity();
			assertEquals(PlaylistActivity.class.getName(), playlist.getComponent().getClassName());
			assertEquals("TestPlayListUrl", playlist.getStringExtra(PlaylistActivity.NXT_SCRN_URL));
		} finally {
			server.stop();
		}
	}

	private static String playlist(int items) {
		StringBuilder json = new StringBuilder("{\"page_name\":\"playlist\",\"eol\":\"0\",\"items\":[");
		for (int i = 1; i <= items; i++) {
			json.append(i > 1 ? "," : "").append("{\"line1\":\"Song ").append(i).append("\"}");
		}
		return json.append("]}").toString();
	}

	@Test
	public void playlistTesterTrimsParsedAndMergedPlaylists() {
		helper.createAndSetTesterForName(app, PlaylistDataTester.class.getName());
		PlaylistParser parser = (PlaylistParser) RoboGuice.getInjector(app).getInstance(ParserFactory.class).getParser(Playlist.class);

		// 2075: a parsed playlist keeps its first 8 cells.
		Playlist twelveCells = parser.parse(playlist(36));
		assertEquals(8, twelveCells.getPlaylistCells().size());
		assertEquals("Song 22", twelveCells.getPlaylistCells().get(7).getFirstPlaylistItem().getLine1());

		// 5210: 20 or more items, not a multiple of 3, end the list at six cells, the last without its second item.
		Playlist uneven = helper.prepareTestData(5210, parser.parse(playlist(23)));
		assertEquals("1", uneven.getEol());
		assertEquals(6, uneven.getPlaylistCells().size());
		PlaylistCell last = uneven.getPlaylistCells().get(5);
		assertEquals("Song 16", last.getFirstPlaylistItem().getLine1());
		assertNull(last.getSecondPlaylistItem());

		Playlist even = helper.prepareTestData(5210, parser.parse(playlist(21)));
		assertEquals("0", even.getEol());
		assertEquals("Song 20", even.getPlaylistCells().get(6).getSecondPlaylistItem().getLine1());
		Playlist short19 = helper.prepareTestData(5210, parser.parse(playlist(19)));
		assertEquals("0", short19.getEol());
	}

	@Test
	public void playlistTesterStatesMoveOnAtTheirNextPoints() {
		final List<String> switches = new ArrayList<String>();
		PlaylistDataTester.StateListener listener = new PlaylistDataTester.SimpleStateListener() {
			@Override
			public void onSwitch(PlaylistDataTester.State state, int fromId, Object... params) {
				switches.add(fromId + ">" + state.getId());
			}
		};
		PlaylistDataTester.StateProcessor processor = new PlaylistDataTester.StateProcessor();
		for (int id = 1; id <= 2; id++) {
			PlaylistDataTester.State state = new PlaylistDataTester.State().id(id);
			state.setNextPoints(new PlaylistDataTester.ArrayStatePoints(new int[] { 99 + id }, 3 - id));
			state.setListener(listener);
			processor.putState(id, state);
		}
		processor.setStartState(processor.getState(1));
		processor.start();
		processor.execute(100);
		processor.execute(101);
		assertEquals("[1>2, 2>1]", switches.toString());
		assertTrue(processor.getCurrentState() == processor.getState(1));
	}
}
