/*
 * Links one UiController to the shared AudioServiceController. Constructing it registers it with
 * the service, and release unregisters it; until release the service keeps delivering events to
 * this UiController. Commands and queries pass to the service unchanged, while each event comes
 * back through onAudioEvent and goes to the UiController's onMessage as a MESSAGE_AUDIO message.
 */
package com.mirabex.tunekast3.controllers;

import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.ui.PodcastPlayer;
import com.mirabex.tunekast3.ui.UiController;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;

/**
 * One UiController's connection to the audio service: it passes the controller's requests on and
 * hands the service's events to the controller as MESSAGE_AUDIO messages.
 */
public class AudioUiController {

	private final UiController player;

	private final AudioServiceController service;

	public AudioUiController(UiController player, AudioServiceController service) {
		this.player = player;
		this.service = service;
		service.register(this);
	}

	/**
	 * The service calls this for each event, inside its own notify loop.
	 */
	void onAudioEvent(int event) {
		LogFactory.get().i(AudioUiController.class, "Audio event " + event);
		player.onMessage(AudioServiceController.MESSAGE_AUDIO, event, null);
	}

	public void release() {
		service.unregister(this);
	}

	public int getRawAudioServiceContext() {
		return service.getRawAudioServiceContext();
	}

	public int getRawAudioServiceState() {
		return service.getRawAudioServiceState();
	}

	public void playDownloadItem(DownloadItem item, String prerollUrl) {
		service.playDownloadItem(item, prerollUrl);
	}

	public void playEpisode() {
		service.playEpisode();
	}

	public void pauseEpisode() {
		service.pauseEpisode();
	}

	public void stopEpisode() {
		service.stopEpisode();
	}

	public void stopAnyAudio() {
		service.stopAnyAudio();
	}

	public void seekPlayingPosition(int position) {
		service.seekPlayingPosition(position);
	}

	public int getEpisodePosition() {
		return service.getEpisodePosition();
	}

	public int getEpisodeDuration() {
		return service.getEpisodeDuration();
	}

	public boolean isEpisode() {
		return service.isEpisode();
	}

	public boolean isEpisodePlaying() {
		return service.isEpisodePlaying();
	}

	/**
	 * Whether the service's episode is this controller's podcast episode.
	 */
	public boolean isEpisodeSame() {
		// Any controller that is not a PodcastPlayer gives false.
		return player instanceof PodcastPlayer && ((PodcastPlayer) player).whetherAnCurrentEpisodeToPlayer();
	}

	/**
	 * Walks the downloads from this controller's podcast episode.
	 */
	public void switchToNextOrPreviousEpisode(RunnableWithParams<AudioServiceController.SwitchEpisodeInfo> runnable, boolean next) {
		// A non-podcast controller passes null, so its runnable receives nextEpisode null.
		DownloadItem from = player instanceof PodcastPlayer ? ((PodcastPlayer) player).getDownloadItem() : null;
		service.switchToNextOrPreviousEpisode(from, runnable, next);
	}
}
