/*
 * Player for one podcast episode on the episode screen: it adds three controls, wires the share
 * button to the activity and shows download status in a text view. The current DownloadItem is the
 * shared state; pre-roll getters read it, and setPodcast swaps it without touching audio or
 * listeners. whetherAnCurrentEpisodeToPlayer compares it with the audio service's item by id, and
 * changeEpisodeToPlayersEpisode hands it to the service. Episode-change listeners are kept without
 * duplicates and notified through fireEpisodeChanged.
 */
package com.mirabex.tunekast3.ui;

import android.view.View;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.EpisodeActivity;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.ui.controls.PodcastPlayerPlayButton;
import com.mirabex.tunekast3.ui.controls.PodcastPlayerPlaylistControls;
import com.mirabex.tunekast3.ui.controls.PodcastPlayerSeekControl;
import com.mirabex.tunekast3.utils.PodcastDownloader;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;

import java.util.ArrayList;

/**
 * The episode screen's player: play button (control 2001), seek control, next and previous, the
 * share control and the download status, over the screen's player layout.
 */
public class PodcastPlayer extends UiController {

	/**
	 * Receives both the episode being left and the one taking its place.
	 */
	public interface EpisodeChangedListener {
		void onEpisodeChanged(DownloadItem currentEpisode, DownloadItem newEpisode);
	}

	private final EpisodeActivity episodeActivity;

	private final AudioServiceController audioServiceController;

	private final InterstitialController interstitialController;

	private final PodcastDownloader podcastDownloader;

	/**
	 * Fixed at construction and only exposed by its getter.
	 */
	private final boolean disableNextPrevEpisodes;

	/**
	 * List of listeners; registering the same listener twice keeps one entry.
	 */
	private final ArrayList<EpisodeChangedListener> episodeChangedListeners = new ArrayList<EpisodeChangedListener>();

	private final TextView downloadStatusView;

	/**
	 * The only mutable state; replaced by setPodcast and read by every pre-roll getter.
	 */
	private DownloadItem downloadItem;

	public PodcastPlayer(final EpisodeActivity episodeActivity, DownloadItem downloadItem, boolean disableNextPrevEpisodes,
			AudioServiceController audioServiceController, InterstitialController interstitialController,
			PodcastDownloader podcastDownloader, UiCalculations calculations) {
		super(audioServiceController);
		this.episodeActivity = episodeActivity;
		this.downloadItem = downloadItem;
		this.disableNextPrevEpisodes = disableNextPrevEpisodes;
		this.audioServiceController = audioServiceController;
		this.interstitialController = interstitialController;
		this.podcastDownloader = podcastDownloader;
		// Controls get ids 2001 to 2003 and must be added before setupView.
		addControl(new PodcastPlayerPlayButton(this, 2001));
		addControl(new PodcastPlayerSeekControl(this, 2002));
		addControl(new PodcastPlayerPlaylistControls(this, 2003));
		// Lays out the controls inside the episode screen's player layout.
		setupView(calculations, episodeActivity.findViewById(R.id.episode_player_relative_layout));
		downloadStatusView = (TextView) episodeActivity.findViewById(R.id.episode_download_status);
		// Sharing is delegated to the activity rather than handled here.
		episodeActivity.findViewById(R.id.episode_share_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				episodeActivity.openShareMenu();
			}
		});
	}

	@Override
	public boolean isMyContext(int rawContext) {
		// Only podcast audio belongs to this player.
		return rawContext == AudioServiceController.CONTEXT_PODCAST;
	}

	/**
	 * Whether the audio service's episode is this player's.
	 */
	public boolean whetherAnCurrentEpisodeToPlayer() {
		DownloadItem current = audioServiceController.getCurrentItem();
		// Any null, the item, either item, or the service's id, gives false; ids "42" and "42"
		// give true because equals compares values.
		return current != null && downloadItem != null && current.getId() != null && current.getId().equals(downloadItem.getId());
	}

	/**
	 * Puts this player's item, e.g. just downloaded, in place of the paused or stopped episode.
	 */
	public void changeEpisodeToPlayersEpisode() {
		// Hands the player's item to the audio service, which may be null if setPodcast was given
		// null.
		audioServiceController.changeEpisode(downloadItem);
	}

	public DownloadItem getDownloadItem() {
		return downloadItem;
	}

	public void setPodcast(DownloadItem downloadItem) {
		// Only replaces the item; it neither changes audio nor calls fireEpisodeChanged.
		this.downloadItem = downloadItem;
	}

	public EpisodeActivity getEpisodeActivity() {
		return episodeActivity;
	}

	public InterstitialController getInterstitialController() {
		return interstitialController;
	}

	public PodcastDownloader getPodcastDownloader() {
		return podcastDownloader;
	}

	public boolean isDisableNextPrevEpisodes() {
		return disableNextPrevEpisodes;
	}

	/**
	 * This and the three getters below read downloadItem, so they need it to be non-null.
	 */
	public String getPrerollUrl() {
		return downloadItem.getPodcastPreRollAudioUrl();
	}

	public int getPreRollAudioVideoState() {
		return downloadItem.getPodcastPreRollAudioVideoState();
	}

	/**
	 * Seconds between two pre-roll videos.
	 */
	public int getPreRollVideoInterval() {
		return downloadItem.getPodcastPreRollVideoPeriod();
	}

	public AdInterstitialData getPreRollVideoParameters() {
		return downloadItem.getAdInterstitialData();
	}

	public void displayPodcastNotDownloaded() {
		// Text comes from string resources, so each status is localized.
		downloadStatusView.setText(R.string.episode_not_downloaded);
	}

	public void displayPodcastDownloaded() {
		downloadStatusView.setText(R.string.episode_downloaded);
	}

	/**
	 * Progress in percent.
	 */
	public void displayPodcastInLoad(float progress) {
		// The cast drops the fraction, so 57.9 shows as 57.
		downloadStatusView.setText(episodeActivity.getString(R.string.episode_in_load, (int) progress));
	}

	public void registerEpisodeChangedListener(EpisodeChangedListener listener) {
		// contains uses equals, so an equal listener is not added twice.
		if (!episodeChangedListeners.contains(listener)) {
			episodeChangedListeners.add(listener);
		}
	}

	public void unregisterEpisodeChangedListener(EpisodeChangedListener listener) {
		// Removing a listener that was never registered changes nothing.
		episodeChangedListeners.remove(listener);
	}

	public void fireEpisodeChanged(DownloadItem currentEpisode, DownloadItem newEpisode) {
		// Iterating a copy lets a listener unregister itself during the callback without a
		// ConcurrentModificationException.
		for (EpisodeChangedListener listener : new ArrayList<EpisodeChangedListener>(episodeChangedListeners)) {
			listener.onEpisodeChanged(currentEpisode, newEpisode);
		}
	}
}
