/*
 * Checks the three outcomes of the YouTube episode screen under Robolectric: a video id in the
 * intent is loaded into the player view, an initialization failure falls back to the full-screen
 * web screen with the watch page, and a missing id shows a toast and finishes. YouTubePlayerView
 * here offers a static failure setting and reports the loaded id, so tearDown resets the setting
 * to keep one test's failure from reaching the next.
 */
package com.mirabex.tunekast3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;
import com.mirabex.tunekast3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YoutubeEpisodeActivityTest {

	@After
	public void tearDown() {
		YouTubePlayerView.setInitializationFailure(null);
	}

	/**
	 * A null id leaves the extra off entirely; after setup() the main looper is idled so work
	 * posted during startup has run before the test checks the screen.
	 */
	private static YoutubeEpisodeActivity start(String videoId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeEpisodeActivity.class);
		if (videoId != null) {
			intent.putExtra("EXTRA_VIDEO_ID", videoId);
		}
		YoutubeEpisodeActivity activity = Robolectric.buildActivity(YoutubeEpisodeActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void playerLoadsTheVideoWithTheDeveloperKey() {
		YoutubeEpisodeActivity activity = start("abc123");
		assertEquals("abc123", ((YouTubePlayerView) activity.findViewById(R.id.youtube_player)).getLoadedVideoId());
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void failedPlayerFallsBackToWatchPageWhoseResultClosesTheScreen() {
		// Forces initialization to fail with SERVICE_MISSING before launch so the fallback path
		// runs.
		YouTubePlayerView.setInitializationFailure(YouTubeInitializationResult.SERVICE_MISSING);
		YoutubeEpisodeActivity activity = start("abc123");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.youtube_player_overlay).getVisibility());
		// The fallback is started for a result, with the id appended to the YouTube watch-page URL
		// as its v parameter.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(FullScreenWebActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("http://www.youtube.com/watch?v=abc123", started.intent.getStringExtra("content_url"));
		assertFalse(activity.isFinishing());

		// Delivering RESULT_CANCELED from the fallback finishes this screen; until then it stays
		// open.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingVideoIdShowsToastAndFinishes() {
		// Without an id the screen finishes at once and the player is never given a video.
		YoutubeEpisodeActivity activity = start(null);
		assertEquals("Fail to get video id or developer key id", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertNull(((YouTubePlayerView) activity.findViewById(R.id.youtube_player)).getLoadedVideoId());
	}
}
