/*
 * Builds podcast players from the injected services and keeps at most one share menu open per
 * context, since RoboGuice makes one manager per context. Players are released through
 * removePodcastPlayer, and the share menu is replaced or closed through createShareMenu and
 * removeShareMenu.
 */
package com.mirabex.tunekast3.ui;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.mirabex.tunekast3.activities.EpisodeActivity;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.PodcastDownloader;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.cache.atlas.AtlasCache;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import roboguice.inject.ContextSingleton;

/**
 * Makes a screen's players and its share menu.
 */
@ContextSingleton
public class UiManager {

	@Inject
	private AudioServiceController audioServiceController;

	@Inject
	private InterstitialController interstitialController;

	@Inject
	private PodcastDownloader podcastDownloader;

	@Inject
	private UiCalculations uiCalculations;

	@Inject
	@Named("current_master")
	private AtlasCache atlasCache;

	/**
	 * The open share menu; null before the first createShareMenu and after removeShareMenu.
	 */
	private ShareController shareController;

	public PodcastPlayer createPodcastPlayer(EpisodeActivity activity, DownloadItem downloadItem, boolean disableNextPrevEpisodes) {
		return new PodcastPlayer(activity, downloadItem, disableNextPrevEpisodes, audioServiceController, interstitialController,
				podcastDownloader, uiCalculations);
	}

	/**
	 * A null player is ignored, so a screen can call this even when it never made one.
	 */
	public void removePodcastPlayer(PodcastPlayer player) {
		if (player != null) {
			player.release();
		}
	}

	/**
	 * Opens the share menu in the layout, in place of one already open. The type names the kind of
	 * item shared (2, a podcast episode); every kind gets the same menu.
	 */
	public ShareController createShareMenu(Activity activity, HandlerWrapper handlerWrapper, RelativeLayout layout, int type,
			String track, String logoUrl, String appUrl, String logoMd5, String station) {
		// Any menu already open is closed before the new one is made, so only one stays in the
		// layout.
		removeShareMenu();
		shareController = new ShareController(activity, handlerWrapper, layout, atlasCache, track, logoUrl, logoMd5, appUrl, station);
		shareController.open();
		return shareController;
	}

	/**
	 * Calling this again once the menu is gone does nothing, because the field is cleared after
	 * close.
	 */
	public void removeShareMenu() {
		if (shareController != null) {
			shareController.close();
			shareController = null;
		}
	}
}
