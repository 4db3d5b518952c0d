/*
 * Drives the episode player screen under Robolectric. A LocalServer serves images and pre-roll
 * documents, and ShadowMediaPlayer media entries give each audio URL a duration and a preparation
 * delay. setUp records every MediaPlayer shadow in players, so tests can check which source the
 * app opened and in what order. tearDown closes each controller made by start(). store must run
 * before anything injects PodcastDownloader, and media must register a URL before it plays.
 * idleFor advances the looper clock so that preparation, playback end and the position timer fire.
 */
package com.mirabex.tunekast3.activities;

import static com.mirabex.tunekast3.MainLooper.await;
import static com.mirabex.tunekast3.MainLooper.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.google.inject.Injector;
import com.mirabex.tunekast3.LocalServer;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.models.AdRequestProperties;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.DownloadMaster;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.parsers.DownloadItemParser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.test.tests.AudioPreRollDataTester;
import com.mirabex.tunekast3.utils.JSONSharedPreferencesStorage;
import com.mirabex.tunekast3.utils.PodcastDownloader;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.utils.ads.InterstitialController;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class EpisodeActivityTest {

	/**
	 * Base64 text of an image; openingShowsTitleAndPodcastImage decodes it and serves the bytes.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	/**
	 * Only registered with ShadowMediaPlayer, never served by the LocalServer.
	 */
	private static final String PREROLL_AUDIO = "http://127.0.0.1/preroll.mp3";

	private Application app;

	/**
	 * The app's RoboGuice injector; tests get AudioServiceController, the store, the parsers and
	 * InterstitialController from it.
	 */
	private Injector injector;

	private LocalServer server;

	/**
	 * Every controller built by start(); tearDown closes them in order.
	 */
	private final List<ActivityController<EpisodeActivity>> controllers = new ArrayList<ActivityController<EpisodeActivity>>();

	/** Every MediaPlayer the app makes, in order. */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		injector = RoboGuice.getInjector(app);
		// A fresh server per test, stopped in tearDown, so served paths and request counts don't
		// carry over.
		server = new LocalServer();
		// The pre-roll test replaces this listener with one that also records the state at each
		// creation.
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
	}

	@After
	public void tearDown() {
		// Finishing screens release their players, which stops the controls' timers.
		for (ActivityController<EpisodeActivity> controller : controllers) {
			controller.get().finish();
			// Runs the rest of the lifecycle so the screen's pause, stop and destroy handling
			// runs.
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	// ------------------------------------------------------------------------------- helpers

	private static String audioUrl(int n) {
		return "http://127.0.0.1/episode" + n + ".mp3";
	}

	/** A DownloadItem's JSON, as DownloadItemParser reads it. */
	private static JSONObject item(int n) throws JSONException {
		// Builds item n: episode id "ep"+n, title "Episode n", audio URL audioUrl(n) and track
		// "Track n". For example, item(2) has id ep2. Tests add keys with put, which changes the
		// same object and returns it.
		return new JSONObject()
				.put("episode", new JSONObject().put("podcast_episode_id", "ep" + n).put("line1", "Episode " + n)
						.put("audio_url", audioUrl(n)))
				.put("trackName", "Track " + n);
	}

	private static void media(String url, int durationMs, int preparationMs) {
		// For example, media(url, 300000, 500) makes preparation finish after idleFor(500) and
		// playback end 300 s later.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, preparationMs));
	}

	/** Keeps the items as the downloads store, before anything injects PodcastDownloader. */
	private void store(JSONObject... items) {
		// Uses the app's own parser, so stored items deserialize exactly as the app reads them;
		// null is passed as deserialize's second argument.
		DownloadItemParser parser = (DownloadItemParser) injector.getInstance(ParserFactory.class).getParser(DownloadItem.class);
		DownloadMaster master = new DownloadMaster();
		for (JSONObject item : items) {
			master.addItem(parser.deserialize(item, null));
		}
		injector.getInstance(StorageDAO.class).backupData(DownloadMaster.class, master);
	}

	private ActivityController<EpisodeActivity> start(JSONObject item, boolean disableNextPrev) {
		Intent intent = new Intent(app, EpisodeActivity.class);
		if (item != null) {
			// The item travels as a JSON string under DownloadItem's simple name. With a null item
			// the intent has no such extra, which is how the screen is made to close.
			intent.putExtra(DownloadItem.class.getSimpleName(), item.toString());
		}
		if (disableNextPrev) {
			intent.putExtra(EpisodeActivity.EXTRA_DISABLE_NEXT_PREV_EPISODE, true);
		}
		// After setup(), idle runs what the screen posted to the main looper while starting, so
		// the views are settled when the test reads them.
		ActivityController<EpisodeActivity> controller = Robolectric.buildActivity(EpisodeActivity.class, intent).setup();
		controllers.add(controller);
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private EpisodeActivity open(JSONObject item) {
		return start(item, false).get();
	}

	private AudioServiceController audio() {
		return injector.getInstance(AudioServiceController.class);
	}

	private static void tap(EpisodeActivity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	private static boolean shown(EpisodeActivity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Which of the play button's three images shows: "play", "stop" (playing) or "load". */
	private static String button(EpisodeActivity activity) {
		// Concatenates the name of each visible image. Two shown at once give, for example,
		// "playstop", and none gives "", so either fails the equality checks.
		String shown = "";
		if (shown(activity, R.id.player_play_image_view)) {
			shown += "play";
		}
		if (shown(activity, R.id.player_stop_image_view)) {
			shown += "stop";
		}
		if (shown(activity, R.id.player_load_image_view)) {
			shown += "load";
		}
		return shown;
	}

	private static String text(EpisodeActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean source(ShadowMediaPlayer player, String url) {
		// Both sides go through DataSource.toDataSource, so a URL or a file path compares in the
		// form the shadow stores.
		return DataSource.toDataSource(url).equals(player.getDataSource());
	}

	private static MotionEvent touch(int action) {
		// A bare event at time 0 and position 0,0; the rewind listeners are given only its action.
		return MotionEvent.obtain(0, 0, action, 0, 0, 0);
	}

	private static String prerollDocument(String audioUrl) throws JSONException {
		// The document the app fetches from podcastPreRollAudioUrl: id p1, the given audio URL and
		// interval 300.
		return new JSONObject().put("pre_roll_audio_id", "p1").put("pre_roll_audio_url", audioUrl)
				.put("pre_roll_audio_interval", 300).toString();
	}

	private Map<?, ?> progressListeners() throws Exception {
		// A private map read by reflection, keyed by episode id as the tests' get("ep2") shows;
		// its values print "[]" when empty.
		Field field = PodcastDownloader.class.getDeclaredField("progressListeners");
		field.setAccessible(true);
		return (Map<?, ?>) field.get(injector.getInstance(PodcastDownloader.class));
	}

	private static int logCount(String tag, String message) {
		// Counts exact message matches only, so a line with extra text is not counted.
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				n++;
			}
		}
		return n;
	}

	// --------------------------------------------------------------------------------- 1. opening

	@Test
	public void openingShowsTitleAndPodcastImage() throws Exception {
		// The decoded bytes are served at /podcast.png, and the item points at them through
		// podcastImgUrl.
		server.serve("/podcast.png", Base64.decode(PNG, Base64.DEFAULT));
		final EpisodeActivity activity = open(item(1).put("podcastImgUrl", server.url("/podcast.png")));
		assertEquals("Episode 1", text(activity, R.id.header_title_textview));
		final ImageView image = (ImageView) activity.findViewById(R.id.episode_imageview);
		// The layout's placeholder is 16x16, the served image 1x1.
		await(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 1);
		assertEquals(1, server.count("/podcast.png"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void storedItemReplacesTheGivenOneAndNoEpisodeClosesTheScreen() throws Exception {
		// The stored copy of ep1 has a different title, and the screen shows that one.
		store(item(1).put("episode", item(1).getJSONObject("episode").put("line1", "Stored title")));
		EpisodeActivity activity = open(item(1));
		assertEquals("Stored title", text(activity, R.id.header_title_textview));

		// With no item extra the screen toasts and finishes; an item with no "episode" object also
		// finishes.
		EpisodeActivity empty = open(null);
		assertEquals("Fail to get Episode", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());
		EpisodeActivity noEpisode = open(new JSONObject().put("trackName", "Track"));
		assertTrue(noEpisode.isFinishing());
	}

	// -------------------------------------------------------------- 2. play, pause, resume, seek

	@Test
	public void playPauseResumeFollowsPositionAndSeeks() throws Exception {
		// 300 s of audio, ready 500 ms after prepare.
		media(audioUrl(1), 300000, 500);
		final EpisodeActivity activity = open(item(1));
		AudioServiceController audio = audio();
		final SeekBar seekBar = (SeekBar) activity.findViewById(R.id.player_progress_bar);
		assertEquals("play", button(activity));
		assertFalse(seekBar.isEnabled());

		tap(activity, R.id.player_play_image_view);
		// Right after the tap the service is preparing; idleFor(500) matches the preparation
		// delay, after which it plays.
		assertEquals(AudioServiceController.STATE_PREPARING, audio.getRawAudioServiceState());
		assertEquals("load", button(activity));
		idleFor(500);
		assertEquals(AudioServiceController.STATE_PLAYING, audio.getRawAudioServiceState());
		assertEquals("stop", button(activity));
		assertEquals(1, players.size());
		assertTrue(source(players.get(0), audioUrl(1)));
		assertTrue(seekBar.isEnabled());
		// The bar's max is the 300000 ms duration.
		assertEquals(300000, seekBar.getMax());

		// The 1 s position timer copies the player's position into the bar.
		idleFor(10000);
		// Ten seconds of looper time count as played time. The bar may lag the player's position,
		// so the test awaits >= rather than an exact value.
		assertEquals(10000, audio.getEpisodePosition());
		await(() -> seekBar.getProgress() >= 10000);

		// Releasing the thumb seeks.
		ShadowMediaPlayer player = players.get(0);
		seekBar.setProgress(60000);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		// The seek stays pending at 60000 until the looper idles.
		assertEquals(60000, player.getPendingSeek());
		shadowOf(Looper.getMainLooper()).idle();

		// Holding forward moves the target 15 s a tick (the first at once); release seeks there.
		View forward = activity.findViewById(R.id.player_right_rewind_image_view);
		View.OnTouchListener listener = shadowOf(forward).getOnTouchListener();
		int from = audio.getEpisodePosition();
		assertTrue(listener.onTouch(forward, touch(MotionEvent.ACTION_DOWN)));
		// From about 60 s, two 15 s ticks give 90 s, shown as 1:30.
		await(() -> "1:30".equals(text(activity, R.id.player_left_timer_text_view)));
		// While the button is held only the label moves; no seek is pending (-1) until release.
		assertEquals(-1, player.getPendingSeek());
		assertTrue(listener.onTouch(forward, touch(MotionEvent.ACTION_UP)));
		// Release seeks to the start position plus two ticks of 15000 ms.
		assertEquals(from + 30000, player.getPendingSeek());

		tap(activity, R.id.player_stop_image_view);
		assertEquals(AudioServiceController.STATE_PAUSED, audio.getRawAudioServiceState());
		assertEquals("play", button(activity));
		// A screen opened on the paused episode shows where it stands.
		idleFor(1000);
		int pausedAt = audio.getEpisodePosition();
		SeekBar reopened = (SeekBar) open(item(1)).findViewById(R.id.player_progress_bar);
		// The pause position is past the 60 s seek, and a newly opened screen's bar starts there.
		assertTrue(pausedAt > 60000);
		assertEquals(pausedAt, reopened.getProgress());
		tap(activity, R.id.player_play_image_view);
		assertEquals(AudioServiceController.STATE_PLAYING, audio.getRawAudioServiceState());
		assertEquals("stop", button(activity));
		// Resuming reuses the same MediaPlayer, so the count stays at 1.
		assertEquals(1, players.size());
	}

	@Test
	public void tapWhilePreparingStopsAndTheEpisodesEndStopsToo() throws Exception {
		// 20 s of audio, so idleFor(20000) after it starts runs it to the end.
		media(audioUrl(1), 20000, 500);
		EpisodeActivity activity = open(item(1));
		AudioServiceController audio = audio();
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.player_progress_bar);

		tap(activity, R.id.player_play_image_view);
		// Tapping the loading image cancels; the idleFor(1000) that follows shows the late
		// preparation does not start playback.
		tap(activity, R.id.player_load_image_view);
		assertEquals(AudioServiceController.STATE_STOPPED, audio.getRawAudioServiceState());
		assertEquals("play", button(activity));
		idleFor(1000);
		assertEquals(AudioServiceController.STATE_STOPPED, audio.getRawAudioServiceState());

		// Play again; at the end of the audio the player stops and the seek bar is reset.
		tap(activity, R.id.player_play_image_view);
		idleFor(500);
		assertEquals(AudioServiceController.STATE_PLAYING, audio.getRawAudioServiceState());
		idleFor(20000);
		assertEquals(AudioServiceController.STATE_STOPPED, audio.getRawAudioServiceState());
		assertEquals("play", button(activity));
		assertFalse(seekBar.isEnabled());
		// At the end the bar is disabled with max 0, as before the first play.
		assertEquals(0, seekBar.getMax());
	}

	@Test
	public void rewindStopsAtTheStartAndHoldingDoesNothingWhilePaused() throws Exception {
		// Zero preparation delay: playback starts on the tap, so idleFor(20500) leaves the
		// position at 20.5 s.
		media(audioUrl(1), 300000, 0);
		final EpisodeActivity activity = open(item(1));
		AudioServiceController audio = audio();
		tap(activity, R.id.player_play_image_view);
		idleFor(20500);

		View rewind = activity.findViewById(R.id.player_left_rewind_image_view);
		View.OnTouchListener listener = shadowOf(rewind).getOnTouchListener();
		assertTrue(listener.onTouch(rewind, touch(MotionEvent.ACTION_DOWN)));
		// From 20.5 s: 5.5 s at once, then clamped to 0.
		await(() -> "0:05".equals(text(activity, R.id.player_left_timer_text_view)));
		await(() -> "0:00".equals(text(activity, R.id.player_left_timer_text_view)));
		assertTrue(listener.onTouch(rewind, touch(MotionEvent.ACTION_UP)));
		// Release seeks to 0, the clamped target.
		assertEquals(0, players.get(0).getPendingSeek());

		tap(activity, R.id.player_stop_image_view);
		assertEquals(AudioServiceController.STATE_PAUSED, audio.getRawAudioServiceState());
		View forward = activity.findViewById(R.id.player_right_rewind_image_view);
		// While paused, the forward listener returns false on ACTION_DOWN, so no hold starts.
		assertFalse(shadowOf(forward).getOnTouchListener().onTouch(forward, touch(MotionEvent.ACTION_DOWN)));
	}

	// ---------------------------------------------------------------------------------- 3. pre-roll

	@Test
	public void preRollAudioDocumentIsFetchedAndPlaysBeforeTheEpisode() throws Exception {
		// /preroll names PREROLL_AUDIO, which is 5 s long; the episode is 300 s long; both prepare
		// in 100 ms.
		server.serve("/preroll", prerollDocument(PREROLL_AUDIO));
		media(PREROLL_AUDIO, 5000, 100);
		media(audioUrl(1), 300000, 100);
		final EpisodeActivity activity = open(item(1).put("podcastPreRollAudioUrl", server.url("/preroll")));
		final AudioServiceController audio = audio();
		// The state and the button shown as each player is made.
		final List<String> made = new ArrayList<String>();
		// Replaces setUp's listener but still adds to players; made gets the state and button at
		// each creation.
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> {
			players.add(shadow);
			made.add(audio.getRawAudioServiceState() + " " + button(activity));
		});

		tap(activity, R.id.player_play_image_view);
		assertEquals("load", button(activity));
		// The first player appears only after await; it plays the pre-roll, not the episode.
		await(() -> players.size() == 1);
		assertTrue(source(players.get(0), PREROLL_AUDIO));
		idleFor(100);
		assertEquals(AudioServiceController.STATE_PLAYING, audio.getRawAudioServiceState());
		assertFalse(audio.isEpisodePlaying());

		// 5000 ms of looper time ends the pre-roll, and the second player opens episode 1.
		idleFor(5000);
		assertEquals(2, players.size());
		assertTrue(source(players.get(1), audioUrl(1)));
		// The episode prepares after the pre-roll as at a first start.
		assertEquals(AudioServiceController.STATE_PREPARING + " load", made.get(1));
		idleFor(100);
		assertTrue(audio.isEpisodePlaying());
		assertEquals(300000, audio.getEpisodeDuration());
		assertEquals(300000, ((SeekBar) activity.findViewById(R.id.player_progress_bar)).getMax());
		// The document was fetched once.
		assertEquals(1, server.count("/preroll"));
	}

	@Test
	public void testUriPreRollIsAnsweredByTheTesterAndAMissingDocumentPlaysTheEpisodeAtOnce() throws Exception {
		TestingHelper testingHelper = TestingHelper.getInstance(app);
		// Installs AudioPreRollDataTester; the URI from testUriForPoint(3001) sends the pre-roll
		// request to it instead of the network.
		testingHelper.createAndSetTesterForName(app, AudioPreRollDataTester.class.getName());
		String host = app.getString(R.string.preroll_test_host);
		final List<String> testFiles = new ArrayList<String>();
		// The tester may answer with any of these files under the test host, so each is registered
		// as 3 s long and the check accepts any of them.
		for (String file : new String[] { "imya.mp3", "kolschik.mp3", "otsizy.mp3", "turma.mp3", "vesna.mp3" }) {
			testFiles.add(host + file);
			media(host + file, 3000, 100);
		}
		media(audioUrl(1), 300000, 100);
		media(audioUrl(2), 300000, 100);

		EpisodeActivity tested = open(item(1).put("podcastPreRollAudioUrl", testingHelper.testUriForPoint(3001)));
		tap(tested, R.id.player_play_image_view);
		await(() -> players.size() == 1);
		boolean fromTester = false;
		for (String file : testFiles) {
			fromTester |= source(players.get(0), file);
		}
		assertTrue(fromTester);
		idleFor(100);
		// 100 ms prepares the pre-roll and 3000 ms plays it out; then the episode's player is
		// made.
		idleFor(3000);
		assertEquals(2, players.size());
		assertTrue(source(players.get(1), audioUrl(1)));

		// A pre-roll document that can't be had leaves just the episode.
		EpisodeActivity missing = open(item(2).put("podcastPreRollAudioUrl", server.url("/nopreroll")));
		tap(missing, R.id.player_play_image_view);
		await(() -> players.size() == 3);
		assertTrue(source(players.get(2), audioUrl(2)));
		assertEquals(1, server.count("/nopreroll"));
		idleFor(100);
		assertTrue(audio().isEpisodePlaying());
	}

	/**
	 * Adds interstitial settings: the given state, a period of 300 s, the pre-roll document URL
	 * and the ad parameters.
	 */
	private static JSONObject withVideo(JSONObject item, int state, String prerollUrl) throws JSONException {
		return item.put("podcastPreRollAudioVideoState", state).put("podcastPreRollVideoPeriod", 300)
				.put("podcastPreRollAudioUrl", prerollUrl)
				.put("podcastPreRollVideoParameters",
						new JSONObject().put("parameters", "genre=rock").put("parthnerId", "partner").put("siteId", "site"));
	}

	@Test
	public void videoParametersAskForTheInterstitialFirstUnlessOneWasShownWithinThePeriod() throws Exception {
		server.serve("/preroll", prerollDocument(PREROLL_AUDIO));
		media(PREROLL_AUDIO, 5000, 100);
		for (int n = 1; n <= 3; n++) {
			media(audioUrl(n), 300000, 100);
		}
		InterstitialController interstitials = injector.getInstance(InterstitialController.class);
		long now = Calendar.getInstance().getTimeInMillis();

		// Never shown (state BOTH) and shown longer ago than the period (state ONE): the ad is asked
		// for first; with no ad the episode plays after its pre-roll audio.
		int[] states = { 0, 1 };
		// 0 means never shown; now - 301000 is 301 s ago, one second past the 300 s period.
		long[] lastPlayTimes = { 0, now - 301000 };
		for (int i = 0; i < 2; i++) {
			interstitials.prefs().episodePreRollVideoLastPlayTime().set(lastPlayTimes[i]);
			EpisodeActivity activity = open(withVideo(item(i + 1), states[i], server.url("/preroll")));
			final int before = players.size();
			tap(activity, R.id.player_play_image_view);
			// Until the ad answers nothing plays, and the fetch count stays at i from the earlier
			// rounds.
			assertEquals("load", button(activity));
			assertEquals(before, players.size());
			assertEquals(i, server.count("/preroll"));

			// Advancing by the ad library's response time makes the request fail, which the
			// controller logs. Only then is the pre-roll document fetched and played.
			idleFor(AdMarvelInterstitialAds.RESPONSE_MILLIS);
			assertEquals(i + 1, logCount("InterstitialController", "episode: FAILED_TO_RECEIVE"));
			await(() -> players.size() == before + 1);
			assertTrue(source(players.get(before), PREROLL_AUDIO));
			assertEquals(i + 1, server.count("/preroll"));
		}

		// Shown 10 s ago with a period of 300 s: no ad and no pre-roll, the episode plays at once.
		interstitials.prefs().episodePreRollVideoLastPlayTime().set(now - 10000);
		EpisodeActivity recent = open(withVideo(item(3), 0, server.url("/preroll")));
		tap(recent, R.id.player_play_image_view);
		// The third player opens episode 3 at the tap; after the response time neither the log
		// count nor the fetch count grows.
		assertEquals(3, players.size());
		assertTrue(source(players.get(2), audioUrl(3)));
		idleFor(AdMarvelInterstitialAds.RESPONSE_MILLIS);
		assertEquals(2, logCount("InterstitialController", "episode: FAILED_TO_RECEIVE"));
		assertEquals(2, server.count("/preroll"));
	}

	// ---------------------------------------------------------------------------- 4. next, previous

	@Test
	public void nextAndPreviousWalkTheDownloadsFromTheCurrentItem() throws Exception {
		// The screen opens on ep2 of three stored items, so next goes to ep3 and previous walks
		// back to ep1.
		store(item(1), item(2), item(3));
		for (int n = 1; n <= 3; n++) {
			media(audioUrl(n), 300000, 100);
		}
		ActivityController<EpisodeActivity> controller = start(item(2), false);
		EpisodeActivity activity = controller.get();
		AudioServiceController audio = audio();
		tap(activity, R.id.player_play_image_view);
		idleFor(100);
		controller.pause().resume();

		tap(activity, R.id.player_next_image_view);
		assertEquals("Episode 3", text(activity, R.id.header_title_textview));
		assertEquals("ep3", audio.getCurrentItem().getId());
		// Pausing removes the download progress listener of the episode the screen opened on too.
		controller.pause();
		// Both the opening ep2 and the current ep3 have empty listener lists after pause.
		assertEquals("[]", progressListeners().get("ep2").toString());
		assertEquals("[]", progressListeners().get("ep3").toString());
		controller.resume();
		idleFor(100);
		assertEquals("stop", button(activity));
		assertTrue(source(players.get(players.size() - 1), audioUrl(3)));

		tap(activity, R.id.player_next_image_view);
		// On the last item, next keeps ep3 and shows play.
		assertEquals("play", button(activity));
		assertEquals("Episode 3", text(activity, R.id.header_title_textview));
		assertEquals("ep3", audio.getCurrentItem().getId());

		tap(activity, R.id.player_previous_image_view);
		assertEquals("Episode 2", text(activity, R.id.header_title_textview));
		tap(activity, R.id.player_previous_image_view);
		assertEquals("Episode 1", text(activity, R.id.header_title_textview));
		idleFor(100);
		assertTrue(source(players.get(players.size() - 1), audioUrl(1)));
		assertEquals("stop", button(activity));
		tap(activity, R.id.player_previous_image_view);
		// Previous on the first item likewise keeps ep1 and shows play.
		assertEquals("play", button(activity));
		assertEquals("ep1", audio.getCurrentItem().getId());
	}

	@Test
	public void nextAndPreviousCanBeHidden() throws Exception {
		EpisodeActivity activity = start(item(1), true).get();
		assertFalse(shown(activity, R.id.player_next_button_layout));
		assertFalse(shown(activity, R.id.player_previous_button_layout));
		// Without the extra the buttons show.
		assertTrue(shown(open(item(2)), R.id.player_next_button_layout));
	}

	// ---------------------------------------------------------------------------- 5. download state

	@Test
	public void downloadStatusShowsTheStoresState() throws Exception {
		// A real temp file, so the path exists; deleteOnExit removes it when the JVM ends.
		File file = File.createTempFile("episode", ".mp3");
		file.deleteOnExit();
		store(item(1).put("isDownloadComplete", true).put("filePath", file.getAbsolutePath()),
				item(2).put("downloadedBytes", 400).put("totalBytes", 1000));
		assertEquals("Downloaded", text(open(item(1)), R.id.episode_download_status));
		// 400 of 1000 bytes is shown as 40%; item 3 is not stored at all.
		assertEquals("Downloading 40%", text(open(item(2)), R.id.episode_download_status));
		assertEquals("Not downloaded", text(open(item(3)), R.id.episode_download_status));
	}

	@Test
	public void downloadedEpisodePlaysItsFileAndAMissingFileFallsBackToTheUrl() throws Exception {
		File file = File.createTempFile("episode", ".mp3");
		file.deleteOnExit();
		store(item(1).put("isDownloadComplete", true).put("filePath", file.getAbsolutePath()),
				item(2).put("isDownloadComplete", true).put("filePath", file.getAbsolutePath() + ".gone"));
		media(file.getAbsolutePath(), 300000, 100);
		media(audioUrl(2), 300000, 100);

		tap(open(item(1)), R.id.player_play_image_view);
		// The file path, not the URL, is the data source.
		assertTrue(source(players.get(0), file.getAbsolutePath()));

		// The store drops the download of a missing file: the item waits in the queue again.
		EpisodeActivity missing = open(item(2));
		assertEquals("Downloading 0%", text(missing, R.id.episode_download_status));
		tap(missing, R.id.player_play_image_view);
		assertTrue(source(players.get(1), audioUrl(2)));
	}

	// ------------------------------------------------------------------------------------ 6. share

	@Test
	public void shareMenuSendsTrackStationAndLinkAndBackClosesItFirst() throws Exception {
		// The profile gives the station name and sharing URL that the share text uses.
		injector.getInstance(DataManager.class).setStationProfile((StationProfile) injector.getInstance(ParserFactory.class)
				.getParser(StationProfile.class)
				.parse(new JSONObject().put("station_name", "WXYZ").put("sharing_url", "http://127.0.0.1/app").toString()));
		EpisodeActivity activity = open(item(1));
		assertFalse(shown(activity, R.id.episode_share_layout));

		tap(activity, R.id.episode_share_button);
		assertTrue(shown(activity, R.id.episode_share_layout));
		assertEquals("Track 1", text(activity, R.id.share_menu_track_text));
		tap(activity, R.id.share_menu_share_button);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The text is the track name, "on", the station name and the sharing URL.
		assertEquals("Track 1 on WXYZ http://127.0.0.1/app", send.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(shown(activity, R.id.episode_share_layout));

		tap(activity, R.id.episode_share_button);
		assertTrue(shown(activity, R.id.episode_share_layout));
		// Back with the menu open closes it, removes its track view and keeps the screen; a second
		// back finishes.
		activity.onBackPressed();
		assertFalse(shown(activity, R.id.episode_share_layout));
		assertNull(activity.findViewById(R.id.share_menu_track_text));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	// ----------------------------------------------------------------------------------- 7. banner

	@Test
	public void bannerIsRequestedWithTheStoredPropertiesOnly() throws Exception {
		// The log line expected when a banner request returns no ad.
		String noBanner = "EpisodeActivity: no banner (204 No ad)";
		EpisodeActivity without = open(item(1));
		assertEquals(View.GONE, without.findViewById(R.id.admarvel_container).getVisibility());
		// With no stored ad properties, no banner is requested.
		assertEquals(0, logCount("BaseAdActivity", noBanner));

		AdRequestProperties properties = new AdRequestProperties();
		properties.setPartnerId("partner");
		properties.setSiteId("site");
		properties.setAdParameters("genre=rock");
		// Stores partner, site and parameters under the key BaseAdActivity reads; the next screen
		// requests, gets no ad, logs once and keeps the container gone.
		JSONSharedPreferencesStorage.put(BaseAdActivity.SHARED_PAGE_MASTER_AD_PROPERTIES, properties,
				PreferenceManager.getDefaultSharedPreferences(app));
		EpisodeActivity with = open(item(2));
		assertEquals(1, logCount("BaseAdActivity", noBanner));
		assertEquals(View.GONE, with.findViewById(R.id.admarvel_container).getVisibility());
	}
}
