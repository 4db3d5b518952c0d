/*
 * Plays podcast episodes through a single MediaPlayer, optionally after a pre-roll clip whose URL
 * comes from a fetched PrerollAudio document, and reports every change to the registered
 * AudioUiController listeners. playDownloadItem drops the old player, raises the request counter
 * and enters PREPARING; it then either plays at once or waits for the pre-roll answer. play builds
 * and prepares a fresh player, and its onPrepared, onCompletion and onError callbacks move the
 * state on. The state, current item, pre-roll flag and request counter are shared by every path,
 * and each setState call also notifies the listeners.
 */
package com.mirabex.tunekast3.controllers;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.PrerollAudio;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.PodcastDownloader;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one audio player. It plays a podcast episode, after its pre-roll audio when one is
 * given, and tells every AudioUiController what happens. Raw states: 0 stopped, 1 playing,
 * 2 preparing, 3 paused.
 */
@Singleton
public class AudioServiceController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	public static final int STATE_STOPPED = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PREPARING = 2;
	public static final int STATE_PAUSED = 3;

	public static final int CONTEXT_NONE = 0;
	public static final int CONTEXT_PODCAST = 2;

	/**
	 * The message kind AudioUiController passes to UiController.onMessage; the event code travels
	 * as its argument.
	 */
	public static final int MESSAGE_AUDIO = 1;

	public static final int EVENT_STARTED = 10;
	public static final int EVENT_PAUSED = 20;
	public static final int EVENT_RESUMED = 25;
	public static final int EVENT_STOPPED = 30;
	public static final int EVENT_LOADING = 50;
	/**
	 * LOCK is sent just before a pre-roll clip plays, and UNLOCK when that clip completes.
	 */
	public static final int EVENT_AD_SEEK_LOCK = 802;
	public static final int EVENT_AD_SEEK_UNLOCK = 803;

	/**
	 * The episode a switch starts from and the one next to it in the downloads, null at the ends.
	 */
	public static class SwitchEpisodeInfo {
		public DownloadItem currentEpisode;
		public DownloadItem nextEpisode;
	}

	@Inject
	private MirabexHttpUtils mirabexHttpUtils;

	@Inject
	private PodcastDownloader podcastDownloader;

	/**
	 * Filled by the AudioUiController constructor and emptied by its release; nothing prevents
	 * duplicates, so a listener added twice hears each event twice.
	 */
	private final List<AudioUiController> listeners = new ArrayList<AudioUiController>();

	/**
	 * Wraps a main-looper Handler and is handed to mirabexHttpUtils.get for the pre-roll request.
	 */
	private final HandlerWrapper handler = new HandlerWrapper(null, new Handler(Looper.getMainLooper()), null);

	/**
	 * Null when nothing is loaded; play replaces it and releasePlayer clears it.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * Kept after a stop, so playEpisode can start the same item again.
	 */
	private DownloadItem currentItem;

	private int rawAudioServiceContext = CONTEXT_NONE;

	private int rawAudioServiceState = STATE_STOPPED;

	/**
	 * True while mediaPlayer holds the pre-roll clip; it hides position, duration and seeking from
	 * callers.
	 */
	private boolean playingPreroll;

	/**
	 * Counts play requests, so that a pre-roll answer for an older one is dropped.
	 */
	private int request;

	void register(AudioUiController listener) {
		listeners.add(listener);
	}

	void unregister(AudioUiController listener) {
		listeners.remove(listener);
	}

	public int getRawAudioServiceState() {
		return rawAudioServiceState;
	}

	public int getRawAudioServiceContext() {
		return rawAudioServiceContext;
	}

	public boolean isPausedOrStopped() {
		return rawAudioServiceState == STATE_STOPPED || rawAudioServiceState == STATE_PAUSED;
	}

	public DownloadItem getCurrentItem() {
		return currentItem;
	}

	/**
	 * Plays the item's file when it is downloaded, else its audio URL; a pre-roll URL names the
	 * PrerollAudio document whose audio plays first.
	 */
	public void playDownloadItem(final DownloadItem item, String prerollUrl) {
		// The old player is released first, so its callbacks cannot change the state of the new
		// play.
		releasePlayer();
		// Example: A is played with a pre-roll (request 1), then B is played (request 2) before
		// A's answer arrives; A's callback sees 1 != 2 and does nothing.
		final int current = ++request;
		currentItem = item;
		rawAudioServiceContext = CONTEXT_PODCAST;
		setState(STATE_PREPARING, EVENT_LOADING);
		// With no pre-roll URL the episode starts at once.
		if (TextUtils.isEmpty(prerollUrl)) {
			play(episodeSource(item), false);
			return;
		}
		mirabexHttpUtils.get(PrerollAudio.class, prerollUrl, handler, new DataCallback<PrerollAudio>() {
			@Override
			public void onReady(PrerollAudio audio) {
				if (current == request) {
					if (audio != null && !TextUtils.isEmpty(audio.getAudioUrl())) {
						notifyListeners(EVENT_AD_SEEK_LOCK);
						play(audio.getAudioUrl(), true);
					} else {
						// A document without an audio URL falls back to the episode itself.
						play(episodeSource(item), false);
					}
				}
			}

			@Override
			public void onError(Exception exception) {
				LogFactory.get().e(AudioServiceController.class, "Fail to get pre-roll audio", exception);
				// A failed pre-roll fetch starts the episode; playback does not stop.
				if (current == request) {
					play(episodeSource(item), false);
				}
			}

			@Override
			public void onTimeout(SocketTimeoutException exception) {
				// A timeout is handled exactly as an error.
				onError(exception);
			}
		});
	}

	/**
	 * Paused resumes the existing player, stopped restarts the current item without a pre-roll,
	 * and PREPARING or PLAYING does nothing.
	 */
	public void playEpisode() {
		if (rawAudioServiceState == STATE_PAUSED) {
			mediaPlayer.start();
			setState(STATE_PLAYING, EVENT_RESUMED);
		} else if (rawAudioServiceState == STATE_STOPPED && currentItem != null) {
			playDownloadItem(currentItem, null);
		}
	}

	public void pauseEpisode() {
		// The pre-roll clip is also in PLAYING, so it can be paused too.
		if (rawAudioServiceState == STATE_PLAYING) {
			mediaPlayer.pause();
			setState(STATE_PAUSED, EVENT_PAUSED);
		}
	}

	public void stopEpisode() {
		// Raising the counter also drops any pre-roll answer still pending, so playback cannot
		// start after a stop.
		request++;
		releasePlayer();
		setState(STATE_STOPPED, EVENT_STOPPED);
	}

	public void stopAnyAudio() {
		stopEpisode();
	}

	/**
	 * Puts the item in place of the current episode while that is paused or stopped, so that the
	 * next play uses it.
	 */
	public void changeEpisode(DownloadItem item) {
		// While playing or preparing the call is ignored. A paused episode is stopped first, so
		// the next playEpisode takes the STOPPED branch with the new item.
		if (isPausedOrStopped()) {
			if (rawAudioServiceState == STATE_PAUSED) {
				stopEpisode();
			}
			currentItem = item;
		}
	}

	public void seekPlayingPosition(int position) {
		if (isEpisode() && hasEpisodePlayer()) {
			mediaPlayer.seekTo(position);
		}
	}

	public int getEpisodePosition() {
		// Gives 0 while preparing, stopped or playing the pre-roll.
		return hasEpisodePlayer() ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getEpisodeDuration() {
		return hasEpisodePlayer() ? mediaPlayer.getDuration() : 0;
	}

	public boolean isEpisode() {
		return rawAudioServiceContext == CONTEXT_PODCAST && currentItem != null;
	}

	public boolean isEpisodePlaying() {
		return isEpisode() && !playingPreroll && rawAudioServiceState == STATE_PLAYING;
	}

	public void switchToNextOrPreviousEpisode(DownloadItem from, RunnableWithParams<SwitchEpisodeInfo> runnable, boolean next) {
		SwitchEpisodeInfo info = new SwitchEpisodeInfo();
		info.currentEpisode = from;
		List<DownloadItem> items = podcastDownloader.getDownloads().getItems();
		// A null item, or an index below 0 from getItemIndexById, leaves nextEpisode null.
		// Example: with 3 items and from at index 2, next gives target 3, which is past the end,
		// so null; previous gives item 1.
		int index = from == null ? -1 : podcastDownloader.getDownloads().getItemIndexById(from.getId());
		int target = next ? index + 1 : index - 1;
		if (index >= 0 && target >= 0 && target < items.size()) {
			info.nextEpisode = items.get(target);
		}
		// The runnable runs at once on the caller's thread.
		runnable.setParam(info);
		runnable.run();
	}

	private boolean hasEpisodePlayer() {
		// PREPARING is excluded because the player has no valid position or duration before it is
		// prepared.
		return mediaPlayer != null && !playingPreroll && (rawAudioServiceState == STATE_PLAYING || rawAudioServiceState == STATE_PAUSED);
	}

	private String episodeSource(DownloadItem item) {
		// The local file is used only when the download is complete, the path is set and the file
		// exists; otherwise the episode's stream URL is used.
		if (item.isDownloadComplete() && !TextUtils.isEmpty(item.getFilePath()) && item.checkFileExist()) {
			return item.getFilePath();
		}
		return item.getEpisode().getAudioUrl();
	}

	private void play(String source, boolean preroll) {
		// The flag is set before preparing, so the completion callback knows which clip ended.
		playingPreroll = preroll;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.setDataSource(source);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			LogFactory.get().e(AudioServiceController.class, "Fail to play " + source, e);
			stopEpisode();
		}
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playingPreroll = false;
	}

	private void setState(int state, int event) {
		rawAudioServiceState = state;
		notifyListeners(event);
	}

	private void notifyListeners(int event) {
		// A copy is iterated, so a listener that unregisters while handling an event does not
		// break the loop.
		for (AudioUiController listener : new ArrayList<AudioUiController>(listeners)) {
			listener.onAudioEvent(event);
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		player.start();
		// This runs for the pre-roll clip and again for the episode, so a pre-rolled play sends
		// EVENT_STARTED twice.
		setState(STATE_PLAYING, EVENT_STARTED);
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// When the clip ends, seeking is unlocked, the state returns to PREPARING and the current
		// item's episode plays.
		if (playingPreroll) {
			releasePlayer();
			notifyListeners(EVENT_AD_SEEK_UNLOCK);
			setState(STATE_PREPARING, EVENT_LOADING);
			play(episodeSource(currentItem), false);
		} else {
			releasePlayer();
			setState(STATE_STOPPED, EVENT_STOPPED);
		}
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		LogFactory.get().e(AudioServiceController.class, "Player error " + what + ", " + extra);
		releasePlayer();
		setState(STATE_STOPPED, EVENT_STOPPED);
		// Returning true tells MediaPlayer the error was handled, so it does not go on to call
		// onCompletion.
		return true;
	}
}
