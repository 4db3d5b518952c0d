package com.mirabex.tunekast3.verticalui;

import static com.mirabex.tunekast3.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mirabex.tunekast3.LocalBroadcasts;
import com.mirabex.tunekast3.LocalServer;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.StartApp;
import com.mirabex.tunekast3.activities.BaseWebActivity;
import com.mirabex.tunekast3.activities.EpisodeActivity;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.PlaylistActivity;
import com.mirabex.tunekast3.activities.PodcastActivity;
import com.mirabex.tunekast3.activities.WeatherActivity;
import com.mirabex.tunekast3.activities.WebContentActivity;
import com.mirabex.tunekast3.activities.YoutubeEpisodeActivity;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.parsers.DownloadItemParser;
import com.mirabex.tunekast3.parsers.ParserFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.RoboGuice;

/** The main screen's content blocks, against the station stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenBlocksTest {

	private static final String STATION = "http://127.0.0.1:8090/station/";

	private Application app;
	private LocalServer server;
	private MainActivity main;
	private ListView list;

	@Before
	public void setUp() {
		LocalBroadcasts.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
		LocalBroadcasts.reset();
	}

	private static String stub(String name) throws Exception {
		return new String(Files.readAllBytes(new File("stubs/station/" + name).toPath()), StandardCharsets.UTF_8);
	}

	/** The start command against the served station, up to the main screen with its blocks listed. */
	private void startMain() throws Exception {
		Activity top = StartApp.start(StartApp.launchIntent(), 2000);
		assertEquals(MainActivity.class, top.getClass());
		main = (MainActivity) top;
		list = (ListView) main.findViewById(R.id.main_content_list);
		await(() -> list.getAdapter() != null);
	}

	/** Waits until every block but the one titled except has loaded, and the current master too. */
	private void awaitBlocks(final String except) throws Exception {
		await(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				BlockItem block = line(i).getBlock();
				if (!block.isComplete() && !block.getPage().getLayoutTitle().equals(except)) {
					return false;
				}
			}
			return main.getCurrentPlayingManager().getLastLoaded() != null;
		});
	}

	private BlockLine line(int position) {
		return (BlockLine) list.getAdapter().getItem(position);
	}

	private int position(String blockTitle, int index, boolean more) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			BlockLine line = line(i);
			if (line.getBlock().getPage().getLayoutTitle().equals(blockTitle) && line.isMore() == more
					&& (more || line.getIndex() == index)) {
				return i;
			}
		}
		throw new AssertionError("no line " + index + (more ? " (more)" : "") + " in block " + blockTitle);
	}

	/** The view of a block's line as the list's adapter binds it. */
	private View view(String blockTitle, int index) {
		return list.getAdapter().getView(position(blockTitle, index, false), null, list);
	}

	private View cell(String blockTitle, int index, int cell) {
		return ((ViewGroup) view(blockTitle, index)).getChildAt(cell);
	}

	private View more(String blockTitle) {
		return list.getAdapter().getView(position(blockTitle, 0, true), null, list);
	}

	/** Clicks the view and returns the screen that the resumed main screen starts. */
	private Intent tap(View view, Class<? extends Activity> expected) throws Exception {
		assertTrue(view.performClick());
		final Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	private static String url(Intent intent) {
		return intent.getStringExtra(BaseWebActivity.CONTENT_URL);
	}

	@Test
	public void startShowsPageMasterBlocksWithTheirCells() throws Exception {
		server = StartApp.serveStation();
		startMain();
		awaitBlocks("");
		List<String> expected = Arrays.asList("WTNK 101.1",
				"Sample Song One", "Made-up Band", "On air now",
				"Morning Show: Monday", "Local Talk: Parks", "More",
				"Recently played", "About us",
				"WTNK 101.1", "WTNK Two",
				"City council meets tonight", "New park opens downtown",
				"Concert this weekend", "Station turns ten",
				"Live session",
				"Sunny, 64 F", "More",
				"Main St: slow", "More",
				"Playlist", "Podcasts", "Weather", "Traffic", "About");
		assertEquals(expected, StartApp.shownTexts(main));
	}

	@Test
	public void tappingCellsOpensTheirScreensOrSwitchesStation() throws Exception {
		server = StartApp.serveStation();
		startMain();
		awaitBlocks("");

		Intent playlist = tap(view("Now playing", 0), PlaylistActivity.class);
		assertEquals(STATION + "playlist.json", playlist.getStringExtra(PlaylistActivity.NXT_SCRN_URL));

		Intent episode = tap(cell("Podcasts", 0, 0), EpisodeActivity.class);
		assertEquals(1, server.count("/station/episode.json"));
		ParserFactory parsers = RoboGuice.getInjector(app).getInstance(ParserFactory.class);
		DownloadItem item = ((DownloadItemParser) parsers.getParser(DownloadItem.class))
				.parse(episode.getStringExtra(DownloadItem.class.getSimpleName()));
		assertEquals("Morning Show: Episode 1", item.getTrackName());
		assertEquals("Morning Show: Monday", item.getPodcastName());
		assertEquals("Morning Show", item.getPodcastDescription());
		assertEquals(STATION + "cover2.png", item.getPodcastImgUrl());

		playlist = tap(cell("Playlists", 0, 0), PlaylistActivity.class);
		assertEquals(STATION + "playlist.json", playlist.getStringExtra(PlaylistActivity.NXT_SCRN_URL));
		assertEquals(STATION + "about.html", url(tap(cell("Playlists", 0, 1), WebContentActivity.class)));

		tap(cell("Stations", 0, 1), MainActivity.class);
		assertEquals("WTNK Two", RoboGuice.getInjector(app).getInstance(DataManager.class).getStationProfile().getDisplayStationName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void tappingRssAndMoreLinesOpensTheirScreens() throws Exception {
		server = StartApp.serveStation();
		// Items that link elsewhere than the station's weather and traffic pages, which those blocks open.
		server.serve("/station/weather.xml", stub("weather.xml").replace("weather.html", "about.html"));
		server.serve("/station/traffic.xml", stub("traffic.xml").replace("traffic.html", "about.html"));
		startMain();
		awaitBlocks("");

		Intent news = tap(view("News", 1), WebContentActivity.class);
		assertEquals(STATION + "about.html", url(news));
		assertEquals(STATION + "about.html", url(tap(view("Headlines", 0), WebContentActivity.class)));
		assertEquals("vid123", tap(view("Videos", 0), YoutubeEpisodeActivity.class).getStringExtra("EXTRA_VIDEO_ID"));
		assertEquals(STATION + "weather.html", url(tap(view("Weather", 0), WeatherActivity.class)));
		assertEquals(STATION + "traffic.html", url(tap(view("Traffic", 0), WebContentActivity.class)));

		Intent podcasts = tap(more("Podcasts"), PodcastActivity.class);
		assertEquals(STATION + "podcasts.json", podcasts.getStringExtra(PlaylistActivity.NXT_SCRN_URL));
		assertEquals("Podcasts", podcasts.getStringExtra("nxt_scrn_title"));
		assertEquals(STATION + "weather.html", url(tap(more("Weather"), WeatherActivity.class)));
		assertEquals(STATION + "traffic.html", url(tap(more("Traffic"), WebContentActivity.class)));
	}

	@Test
	public void failedBlockStaysLoadingAndPolledBlockRedrawsOnlyWhenChanged() throws Exception {
		// LocalServer answers 404 for a path it was not given.
		server = StartApp.serveStation("cells.json");
		JSONObject page = new JSONObject(stub("page_master.json"));
		JSONObject newsItem = page.getJSONArray("items").getJSONObject(4);
		assertEquals("News", newsItem.getString("layout_title"));
		newsItem.put("layout_poll", 5);
		server.serve("/station/page_master.json", page.toString());
		startMain();
		awaitBlocks("Playlists");
		assertEquals(1, server.count("/station/cells.json"));

		ViewGroup failed = (ViewGroup) view("Playlists", 0);
		assertFalse(line(position("Playlists", 0, false)).getBlock().isComplete());
		assertEquals(R.drawable.loading, shadowOf(failed.getBackground()).getCreatedFromResId());
		for (int i = 0; i < failed.getChildCount(); i++) {
			assertEquals(View.INVISIBLE, failed.getChildAt(i).getVisibility());
		}
		List<String> texts = StartApp.shownTexts(main);
		assertFalse(texts.contains("Recently played"));
		assertTrue(texts.contains("WTNK Two"));
		assertEquals(View.VISIBLE, cell("Stations", 0, 1).getVisibility());

		// The news feed changes: the next poll redraws its block with the new items.
		final int lines = list.getAdapter().getCount();
		server.serve("/station/news.xml", stub("news.xml").replace("City council meets tonight", "Council vote delayed")
				.replace("</channel>", "<item><title>Library reopens</title><link>" + STATION + "about.html</link></item></channel>"));
		await(Duration.ofMillis(500), () -> list.getAdapter().getCount() == lines + 1);
		assertEquals(2, server.count("/station/news.xml"));
		texts = StartApp.shownTexts(main);
		assertTrue(texts.containsAll(Arrays.asList("Council vote delayed", "New park opens downtown", "Library reopens")));
		assertFalse(texts.contains("City council meets tonight"));

		// The same feed again: two more polls, and the list is not rebuilt.
		final AtomicInteger rebuilds = new AtomicInteger();
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				rebuilds.incrementAndGet();
			}
		});
		await(Duration.ofMillis(500), () -> server.count("/station/news.xml") == 4);
		assertEquals(0, rebuilds.get());
	}

	@Test
	public void testingFeatureAddsTestingBlockLine() throws Exception {
		TestingHelper.getInstance(app).switchFeature(TestingHelper.FEATURE_TEST_BLOCK, true);
		server = StartApp.serveStation();
		startMain();
		awaitBlocks("");
		View testing = view("Testing block", 0);
		assertTrue(line(position("Testing block", 0, false)).getBlock() instanceof TestingBlock);
		List<String> texts = StartApp.shownTexts(main);
		int at = texts.indexOf("Testing block");
		assertTrue(texts.toString(), at > 0);
		// Inserted before the page's third item, the playlist cells.
		assertEquals(Arrays.asList("More", "Testing block", "Recently played"), texts.subList(at - 1, at + 2));
		assertEquals(View.VISIBLE, testing.findViewById(R.id.vertical_view_rss_content).getVisibility());
	}
}
