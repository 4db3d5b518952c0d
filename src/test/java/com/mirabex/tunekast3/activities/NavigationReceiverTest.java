/*
 * Drives MainActivity with local broadcasts and checks which screen each one starts, with which
 * extras, or which view it shows. setUp resets the broadcast state, starts the station server and
 * stores a parsed station profile in DataManager. Only then does it build the activity up to
 * resumed, so navigation can use the profile's station name. The send helper posts a broadcast and
 * idles the main looper, so the receiver has run before the asserts. The next helper takes the
 * next started intent and checks its class. Episode items fetch JSON off the main thread first, so
 * those checks poll with await instead.
 */
package com.mirabex.tunekast3.activities;

import static com.mirabex.tunekast3.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.mirabex.tunekast3.LocalBroadcasts;
import com.mirabex.tunekast3.LocalServer;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.StartApp;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.parsers.DownloadItemParser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.parsers.StationProfileParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import roboguice.RoboGuice;

/** The local broadcasts a resumed MainActivity turns into screens. */
@RunWith(RobolectricTestRunner.class)
public class NavigationReceiverTest {

	/**
	 * Base of every station URL; the expected values are built from it so they match the exact
	 * strings the receiver forwards.
	 */
	private static final String STATION = "http://127.0.0.1:8090/station/";

	private Application app;
	private LocalServer server;
	private ParserFactory parsers;
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		LocalBroadcasts.reset();
		app = RuntimeEnvironment.getApplication();
		// Serves the station files under STATION; tearDown stops it.
		server = StartApp.serveStation();
		parsers = RoboGuice.getInjector(app).getInstance(ParserFactory.class);
		// What the splash keeps before it opens the main screen.
		String profile = new String(Files.readAllBytes(new File("stubs/station/profile.json").toPath()), StandardCharsets.UTF_8);
		// This must happen before buildActivity below, because the playlist check expects the
		// station name "WTNK 101.1" to come from this profile.
		RoboGuice.getInjector(app).getInstance(DataManager.class)
				.setStationProfile(((StationProfileParser) parsers.getParser(StationProfile.class)).parse(profile));
		// setup() runs create, start and resume, so the activity is resumed and handles
		// broadcasts; the second test shows that a paused one ignores them.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	@After
	public void tearDown() {
		server.stop();
		// Reset on both sides of each test so broadcast state left by one test cannot reach the
		// next.
		LocalBroadcasts.reset();
	}

	/**
	 * LocalBroadcastManager.sendBroadcast only posts delivery to the main thread's handler, so
	 * idling the looper is what makes the receiver run before the caller asserts anything.
	 */
	private void send(Intent intent) {
		LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The destination rides in MENU_ITEM_EXTRAS, the target in nxt_scrn_url and the title in
	 * nxt_scrn_title; either of the last two may be null, as in the "Open menu" case.
	 */
	private void menu(String destination, String url, String title) {
		send(new Intent(NavigationReceiver.MENU_ITEM_CLICKED).putExtra(NavigationReceiver.MENU_ITEM_EXTRAS, destination)
				.putExtra("nxt_scrn_url", url).putExtra("nxt_scrn_title", title));
	}

	/**
	 * Every slider intent carries line2 "Line two", which the web case expects back as the page
	 * title.
	 */
	private static Intent slider(String type, String url) {
		return new Intent(NavigationReceiver.SLIDER_OR_CURRENT_MASTER_ITEM_CLICKED).putExtra("action_type", type)
				.putExtra("action_url", url).putExtra("line2", "Line two");
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls check successive
	 * starts in order.
	 */
	private Intent next(Class<?> expected) {
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	private static String url(Intent intent) {
		return intent.getStringExtra(BaseWebActivity.CONTENT_URL);
	}

	@Test
	public void eachDestinationOpensItsScreen() throws Exception {
		// "Open menu" only shows the menu layout; the null check after it proves no screen was
		// started.
		menu("Open menu", null, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu_layout).getVisibility());
		assertNull(shadowOf(main).getNextStartedActivity());

		menu("Weather", STATION + "weather.html", "Weather");
		Intent weather = next(WeatherActivity.class);
		assertEquals(STATION + "weather.html", url(weather));
		assertEquals("Weather", weather.getStringExtra(BaseWebActivity.CONTENT_TITLE));
		// Without a URL, traffic falls back to the station's traffic page.
		menu("Traffic", "", "Traffic");
		assertEquals(STATION + "traffic.html", url(next(WebContentActivity.class)));
		// Destinations match without regard to case.
		menu("playlist", STATION + "playlist.json", "Recently played");
		Intent playlist = next(PlaylistActivity.class);
		assertEquals(STATION + "playlist.json", playlist.getStringExtra(PlaylistActivity.NXT_SCRN_URL));
		assertEquals("Recently played", playlist.getStringExtra("nxt_scrn_title"));
		assertEquals("WTNK 101.1", playlist.getStringExtra("station_name"));
		menu("Podcasts", STATION + "podcasts.json", "Podcasts");
		Intent podcasts = next(PodcastActivity.class);
		assertEquals(STATION + "podcasts.json", podcasts.getStringExtra(PlaylistActivity.NXT_SCRN_URL));
		assertEquals("Podcasts", podcasts.getStringExtra("nxt_scrn_title"));
		// The video screen gets just the URL, under URI_PARAMETER; the title is left null.
		menu("Video", "http://127.0.0.1:8090/station/clip.mp4", null);
		assertEquals("http://127.0.0.1:8090/station/clip.mp4", next(VideoActivity.class).getStringExtra(VideoActivity.URI_PARAMETER));
		menu("Web", STATION + "about.html", "About");
		Intent about = next(WebContentActivity.class);
		assertEquals(STATION + "about.html", url(about));
		assertEquals("About", about.getStringExtra(BaseWebActivity.CONTENT_TITLE));

		// For a web1 slider item the page title comes from line2, not from a title extra.
		send(slider("web1", STATION + "website.html"));
		Intent web = next(WebContentActivity.class);
		assertEquals(STATION + "website.html", url(web));
		assertEquals("Line two", web.getStringExtra(BaseWebActivity.CONTENT_TITLE));
		// A video_episode item needs no URL; its action_guid is passed on as EXTRA_VIDEO_ID.
		send(slider("video_episode", null).putExtra("action_guid", "abc123"));
		assertEquals("abc123", next(YoutubeEpisodeActivity.class).getStringExtra("EXTRA_VIDEO_ID"));

		// An Episode item fetches action_url before starting anything; line1 supplies the podcast
		// name, while the cover, pre-roll URL and pre-roll state are copied into the result.
		send(slider("Episode", STATION + "episode.json").putExtra("line1", "Morning Show")
				.putExtra("img_url", STATION + "cover1.png")
				.putExtra("EXTRA_PODCAST_PRE_ROLL_AUDIO_URL", STATION + "preroll.mp3")
				.putExtra("EXTRA_PODCAST_PRE_ROLL_STATE", 2));
		// A one-slot array lets the lambda store the intent, because a lambda can only capture
		// effectively final locals; await polls until a start appears.
		final Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		Intent episode = started[0];
		assertEquals(EpisodeActivity.class.getName(), episode.getComponent().getClassName());
		// Exactly one request for the episode JSON, so the receiver fetches it once per broadcast.
		assertEquals(1, server.count("/station/episode.json"));
		// The DownloadItem travels as a string under the extra named "DownloadItem", the class's
		// simple name; parsing it back with the app's own parser exposes the fields set from the
		// fetch and the extras.
		DownloadItem item = ((DownloadItemParser) parsers.getParser(DownloadItem.class))
				.parse(episode.getStringExtra(DownloadItem.class.getSimpleName()));
		assertEquals("Morning Show: Episode 1", item.getEpisode().getEpisodeTitle());
		assertEquals("Morning Show: Episode 1", item.getTrackName());
		assertEquals("Morning Show", item.getPodcastName());
		assertEquals(STATION + "cover1.png", item.getPodcastImgUrl());
		assertEquals(STATION + "preroll.mp3", item.getPodcastPreRollAudioUrl());
		assertEquals(2, item.getPodcastPreRollAudioVideoState());
	}

	@Test
	public void missingEpisodeShowsErrorAndPausedScreenOpensNothing() throws Exception {
		// missing.json is not served, so the fetch fails: the connection error toast appears and
		// no screen starts.
		send(slider("Episode", STATION + "missing.json"));
		final String error = app.getString(R.string.connection_error);
		await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());

		// While paused, the same broadcasts that work above start nothing and leave the menu GONE;
		// after resume the playlist broadcast works again.
		controller.pause();
		menu("Playlist", STATION + "playlist.json", "Recently played");
		menu("Open menu", null, null);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(View.GONE, main.findViewById(R.id.main_menu_layout).getVisibility());
		controller.resume();
		menu("Playlist", STATION + "playlist.json", "Recently played");
		next(PlaylistActivity.class);
	}
}
