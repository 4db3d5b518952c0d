/*
 * Checks when VideoActivity plays at once, when it first asks for a pre-roll ad, and what it
 * announces by local broadcast. setUp registers a receiver that records each VIDEO_START_ACTION
 * and VIDEO_STOP_ACTION in order. It also takes the InterstitialController whose prefs hold the
 * stored ad data and the last pre-roll play time. When an ad is asked for, the video gets its URI
 * only after idleFor(RESPONSE_MILLIS) passes with no ad. Back is ignored until then.
 */
package com.mirabex.tunekast3.activities;

import static com.mirabex.tunekast3.MainLooper.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.VideoView;

import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.parsers.AdInterstitialDataParser;
import com.mirabex.tunekast3.utils.ads.InterstitialController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	private static final String URI = "http://127.0.0.1/video.mp4";

	private InterstitialController interstitialController;

	/**
	 * JUnit makes a new instance for each test, so this list starts empty every time.
	 */
	private final List<String> broadcasts = new ArrayList<String>();

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		interstitialController = RoboGuice.getInjector(app).getInstance(InterstitialController.class);
		IntentFilter filter = new IntentFilter(VideoActivity.VIDEO_START_ACTION);
		filter.addAction(VideoActivity.VIDEO_STOP_ACTION);
		// Registered on the application's LocalBroadcastManager, so actions are recorded only once
		// the main looper runs delivery.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getAction());
			}
		}, filter);
	}

	/**
	 * The same ad data serves as the intent extra and as the page master data kept in prefs.
	 */
	private static AdInterstitialData adData() {
		AdInterstitialData data = new AdInterstitialData();
		data.setSiteId("site");
		data.setPartnerId("partner");
		data.setParameters("genre=rock");
		return data;
	}

	/**
	 * With a null type, neither the pre-roll type nor the reset timeout is sent; withAdData adds
	 * the serialized ad data as a string.
	 */
	private static Intent intent(Integer type, int resetSeconds, boolean withAdData) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
				.putExtra(VideoActivity.URI_PARAMETER, URI);
		if (type != null) {
			intent.putExtra(VideoActivity.PREROLL_VIDEO_TYPE, type.intValue());
			intent.putExtra(VideoActivity.PREROLL_VIDEO_RESET_TIMEOUT, resetSeconds);
		}
		if (withAdData) {
			intent.putExtra(VideoActivity.PREROLL_VIDEO_PARAMETERS,
					new AdInterstitialDataParser().serialize(adData(), null).toString());
		}
		return intent;
	}

	private static ShadowVideoView video(VideoActivity activity) {
		return shadowOf((VideoView) activity.findViewById(R.id.video_view));
	}

	/** The video was handed its URI and started (setup's onResume then moves it to RESUME). */
	private static boolean videoStarted(VideoActivity activity) {
		ShadowVideoView video = video(activity);
		return URI.equals(video.getVideoURIString())
				&& (video.getCurrentVideoState() == ShadowVideoView.START || video.getPrevVideoState() == ShadowVideoView.START);
	}

	/**
	 * Wall-clock milliseconds, the same base as the stored last play time.
	 */
	private static long now() {
		return Calendar.getInstance().getTimeInMillis();
	}

	@Test
	public void withoutPreRollDataPlaysAtOnceAndAnnouncesStartAndStop() {
		ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent(null, 0, false))
				.setup();
		VideoActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(videoStarted(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.video_close).getVisibility());
		// Starting playback announces START exactly once.
		assertEquals(List.of(VideoActivity.VIDEO_START_ACTION), broadcasts);

		// A pause that does not finish stops playback but announces nothing.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idle();
		// Playback is stopped, yet the list still holds only the start action.
		assertEquals(ShadowVideoView.STOP, video(activity).getCurrentVideoState());
		assertEquals(1, broadcasts.size());
		controller.resume();

		// Close finishes the activity, and the pause that follows is the one that announces STOP.
		activity.findViewById(R.id.video_close).performClick();
		assertTrue(activity.isFinishing());
		controller.pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(VideoActivity.VIDEO_START_ACTION, VideoActivity.VIDEO_STOP_ACTION), broadcasts);
	}

	@Test
	public void withPreRollDataAsksForAdAndStartsVideoWhenNoneComesIgnoringBackUntilThen() {
		VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent(null, 0, true)).setup().get();
		// With ad data the video has no URI yet, the close button is hidden, and back does not
		// finish.
		assertNull(video(activity).getVideoURIString());
		assertEquals(View.GONE, activity.findViewById(R.id.video_close).getVisibility());
		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		// Once the response window passes with no ad, the video starts and back finishes the
		// screen.
		idleFor(AdMarvelInterstitialAds.RESPONSE_MILLIS);
		assertEquals(URI, video(activity).getVideoURIString());
		assertTrue(((VideoView) activity.findViewById(R.id.video_view)).isPlaying());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void restartDelayAndTypeDecideWhetherAnAdIsRequested() {
		// No extra: the page master data kept in prefs is used, and type -1 always asks.
		interstitialController.prefs().savePageMasterAdVideoData(adData());
		VideoActivity fromPrefs = Robolectric.buildActivity(VideoActivity.class, intent(null, 0, false)).setup().get();
		assertFalse(videoStarted(fromPrefs));
		idleFor(AdMarvelInterstitialAds.RESPONSE_MILLIS);
		assertTrue(videoStarted(fromPrefs));

		// Types 0 and 1 within the delay (300 s) play at once; other types never ask.
		long recent = now() - 10000;
		interstitialController.prefs().videoEpisodePreRollVideoLastPlayTime().set(recent);
		for (int type : new int[] { 0, 1, 7 }) {
			VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent(type, 300, true)).setup().get();
			assertTrue("type " + type, videoStarted(activity));
		}

		// Past the delay the ad is asked for first; a failed ad leaves the kept time unchanged.
		long old = now() - 400000;
		interstitialController.prefs().videoEpisodePreRollVideoLastPlayTime().set(old);
		VideoActivity late = Robolectric.buildActivity(VideoActivity.class, intent(1, 300, true)).setup().get();
		assertFalse(videoStarted(late));
		idleFor(AdMarvelInterstitialAds.RESPONSE_MILLIS);
		assertTrue(videoStarted(late));
		// No ad was shown, so the stored last play time keeps its old value.
		assertEquals(old, interstitialController.prefs().videoEpisodePreRollVideoLastPlayTime().get());
	}
}
