/*
 * Stand-in for the YouTube Android player API: an empty view whose player only records what it
 * was asked to play.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private static volatile YouTubeInitializationResult initializationFailure;

	private String loadedVideoId;

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Test hook: makes every later initialize fail with result; null clears it. */
	public static void setInitializationFailure(YouTubeInitializationResult result) {
		initializationFailure = result;
	}

	/** Test hook: the last video id loaded into this view's player, or null. */
	public String getLoadedVideoId() {
		return loadedVideoId;
	}

	/** Calls back synchronously, before returning. */
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		// The developer key is ignored here; the real player checks it and calls back later, not
		// before initialize returns.
		YouTubeInitializationResult failure = initializationFailure;
		if (failure != null) {
			listener.onInitializationFailure(this, failure);
		} else {
			listener.onInitializationSuccess(this, new Player(), false);
		}
	}

	private class Player implements YouTubePlayer {

		private boolean playing;

		@Override
		public void loadVideo(String videoId) {
			loadedVideoId = videoId;
			playing = true;
		}

		@Override
		public boolean isPlaying() {
			return playing;
		}

		@Override
		public void pause() {
			playing = false;
		}

		@Override
		public void release() {
			playing = false;
		}
	}
}
