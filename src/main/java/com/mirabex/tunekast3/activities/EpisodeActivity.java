/*
 * Shows one podcast episode with its download state, a player, a share menu and an ad banner.
 * onCreate parses a DownloadItem from a string extra and prefers the downloader's stored item with
 * the same id. It then builds a player through uiManager and fills in the title and image. If
 * parsing yields no item or no episode, it shows a toast and posts finish, leaving podcastPlayer
 * null. onResume and onPause register and unregister the downloader's status and progress
 * listeners and the player's episode-changed listener. The listeners' callbacks compare ids
 * case-insensitively and map each download event onto a player display method.
 */
package com.mirabex.tunekast3.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.admarvel.android.ads.AdMarvelView;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.AdRequestProperties;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.parsers.DownloadItemParser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.ui.PodcastPlayer;
import com.mirabex.tunekast3.ui.ShareController;
import com.mirabex.tunekast3.utils.CustomToast;
import com.mirabex.tunekast3.utils.JSONSharedPreferencesStorage;
import com.mirabex.tunekast3.utils.PodcastDownloader;
import com.axhive.cache.atlas.AtlasCache;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import roboguice.inject.InjectView;

/**
 * podcastDownloader, uiManager, handlerWrapper, audioServiceController, dataManager and
 * preferences are not declared here, so they come from the superclass chain.
 */
public class EpisodeActivity extends BaseAdActivity {

    /**
     * Read as a boolean in onCreate, defaulting to false, and passed unchanged to
     * uiManager.createPodcastPlayer.
     */
    public static final String EXTRA_DISABLE_NEXT_PREV_EPISODE = "EXTRA_DISABLE_NEXT_PREV_EPISODE";
    public static final String EXTRA_USE_DOWNLOADS = "EXTRA_USE_DOWNLOADS";

    /**
     * The episode on screen, replaced by the stored download, by changeDownloadItem and by
     * matching status callbacks; its id is the key under which progressListener is registered.
     */
    private DownloadItem downloadItem;
    private boolean disableNextPrevEpisode = false;

    @InjectView(R.id.header_title_textview)
    private TextView titleTextView;

    @Inject
    private ParserFactory parserFactory;

    @InjectView(R.id.header_back_button)
    private Button headerBackButton;

    @InjectView(R.id.episode_header_layout)
    private View buttonArea;

    @InjectView(R.id.episode_player_relative_layout)
    private ViewGroup episodePlayerLayout;

    @InjectView(R.id.episode_layout)
    private ViewGroup episodeLayout;

    @InjectView(R.id.episode_imageview)
    private ImageView episodeImageView;

    /**
     * Stays null when onCreate could not load an episode; onResume and onPause test it to skip
     * listener work.
     */
    private PodcastPlayer podcastPlayer;

    /**
     * Non-null only between openShareMenu and closeShareMenu; onBackPressed uses it to decide
     * whether back closes the menu.
     */
    private ShareController shareController;

    @InjectView(R.id.admarvel_container)
    private RelativeLayout adMarvelContainer;

    @InjectView(R.id.admarvel_view)
    private AdMarvelView adMarvelView;

    /**
     * Activated in every onResume and cancelled in every onPause.
     */
    @Inject
    @Named("current_master")
    private AtlasCache oneImageAtlasCache;

    @Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.episode_activity);

    String extra = getIntent()
        .getStringExtra(DownloadItem.class.getSimpleName());

    // The parse result may be null, which the check below handles.
    downloadItem = ((DownloadItemParser) parserFactory.getParser(DownloadItem.class)).parse(extra);

    disableNextPrevEpisode = getIntent().getBooleanExtra(EXTRA_DISABLE_NEXT_PREV_EPISODE, false);

    if (downloadItem != null && downloadItem.getEpisode() != null) {
        // check local items
        DownloadItem di = this.podcastDownloader.findItemInDownloads(downloadItem.getId());

        if (di != null) {
            downloadItem = di;
        }

        podcastPlayer = uiManager.createPodcastPlayer(this, downloadItem,
            disableNextPrevEpisode);
        changeDownloadItem(downloadItem);
        setupListeners();
        // initialize ad-marvel
        initializeAdBanner();
    } else {
        LogFactory.get().e(EpisodeActivity.class,
            "Start Episode activity, start episode is null -> close activity");
        CustomToast.showToast(this, "Fail to get Episode");

        // Posting finish lets onCreate return normally first; podcastPlayer remains null, so
        // onResume returns early.
        handlerWrapper.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}

    /**
     * Requires newDownloadItem to have an episode. The image loads asynchronously, and the
     * callback runs on handlerWrapper's handler; a null drawable keeps whatever image was shown
     * before.
     */
    private void changeDownloadItem(DownloadItem newDownloadItem){
        downloadItem = newDownloadItem;
        titleTextView.setText(downloadItem.getEpisode().getEpisodeTitle());
        // Display podcast image
        oneImageAtlasCache.loadOrGetDrawable(downloadItem.getPodcastImgUrl(), null, null,
            null, null, false, null, new AtlasCache.LoadDrawableCallback() {
                @Override
                public void loaded(Drawable drawable, Object token) {
                    if (drawable != null) {
                        episodeImageView.setImageDrawable(drawable);
                    }
                }
            }, handlerWrapper.getHandler());
    }

    @Override
    /** {@inheritDoc} */
    protected void onResume() {
        super.onResume();
        // Activated before the early return so it pairs with the unconditional cancelAll in
        // onPause.
        oneImageAtlasCache.activate();
        // no episode was loaded, the activity is closing
        if (podcastPlayer == null) {
            return;
        }
        podcastDownloader.registerStatusListener(statusListener);
        // Registered under the current item's id; the same id must be used to unregister, which is
        // why episodeChangedListener swaps the registration when the item changes.
        podcastDownloader.registerProgressListeer(downloadItem.getId(), progressListener);
        updateAudio();
        // Registered only when the player has a current episode, while onPause unregisters it
        // whenever a player exists.
        if(podcastPlayer.whetherAnCurrentEpisodeToPlayer()){
            podcastPlayer.registerEpisodeChangedListener(episodeChangedListener);
        }
    }

    /**
     * Set proper podcast buttons state for downloaded podcast.
     */
    public void updateAudio() {
        // When the downloader is not ready this does nothing; statusListener.onReady calls back
        // here once it is.
        if (podcastDownloader.isReady()) {
            PodcastDownloader.DownloadStatus status = podcastDownloader
                .getItemStatus(downloadItem.getId());

            switch (status.state) {
                case PodcastDownloader.STATE_NOT_DOWNLOADED:
                    podcastPlayer.displayPodcastNotDownloaded();
                    break;
                case PodcastDownloader.STATE_IN_LOAD:
                    podcastPlayer.displayPodcastInLoad(status.progress);
                    break;
                case PodcastDownloader.STATE_DOWNLOADED:
                    podcastPlayer.displayPodcastDownloaded();
                    break;
                // A queued item is shown like a download in progress at zero, the same display
                // onItemAdded uses.
                case PodcastDownloader.STATE_QUEUED:
                    podcastPlayer.displayPodcastInLoad(0);
                    break;
                // Any other state leaves the player's display as it is.
                default:
                    break;
            }
        }
    }

    @Override
    /** {@inheritDoc} */
    protected void onPause() {
        if (podcastPlayer != null) {
            podcastDownloader.unregisterStatusListener(statusListener);
            podcastDownloader.unregisterProgressListener(downloadItem.getId(), progressListener);
            podcastPlayer.unregisterEpisodeChangedListener(episodeChangedListener);
        }
        super.onPause();
        // Cancelling pending image loads keeps their callbacks from setting images while the
        // activity is paused.
        oneImageAtlasCache.cancelAll();
        // The player is removed only when the activity is really closing; a plain pause keeps it
        // for the next onResume.
        if (isFinishing()) {
            uiManager.removePodcastPlayer(podcastPlayer);
        }
    }
    // **********************************************************************************************
    //                                      Episode Item Listeners
    // **********************************************************************************************

    /**
     * Listener for downloader progress.
     */
    private PodcastDownloader.ProgressListener progressListener = new PodcastDownloader.ProgressListener() {
        @Override
        public void onProgress(DownloadItem item, float progress) {
            // Update progress
            if (downloadItem.getId().equalsIgnoreCase(item.getId())) {
                podcastPlayer.displayPodcastInLoad(progress);
            }
        }

        @Override
        public void onUpdated(DownloadItem item, int totalReaded) {
            // ignore
        }
    };
    /**
     * Listener for downloader statuses.
     */
    private PodcastDownloader.StatusListener statusListener = new PodcastDownloader.StatusListener() {


        @Override
        public void onReady() {
            // Downloader is ready, update data
            updateAudio();
        }

        @Override
        public void onItemError(DownloadItem item, Object token) {
            // Download failed, show message
            if (downloadItem.getId().equalsIgnoreCase(item.getId())) {
                // Keeps the downloader's copy so later id checks and updates use the latest item.
                downloadItem = item;
                podcastPlayer.displayPodcastNotDownloaded();
                // Display error state
                Toast.makeText(EpisodeActivity.this, "Download Error",
                    Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onItemComplete(DownloadItem item) {
            // Download is complete, show message
            if (downloadItem.getId().equalsIgnoreCase(item.getId())) {
                downloadItem = item;
                // The completed item is handed to the player before the downloaded state is
                // displayed.
                podcastPlayer.setPodcast(item);
                podcastPlayer.displayPodcastDownloaded();
                // Show toast
                Toast.makeText(EpisodeActivity.this, "Download complete",
                    Toast.LENGTH_LONG).show();
                //change episode for audio service if needed
                if (podcastPlayer.whetherAnCurrentEpisodeToPlayer() && audioServiceController.isPausedOrStopped()) {
                        podcastPlayer.changeEpisodeToPlayersEpisode();
                }
            }
        }

        @Override
        public void onItemCanceled(DownloadItem item) {
            // Download is canceled
            if (downloadItem.getId().equalsIgnoreCase(item.getId())) {
                podcastPlayer.displayPodcastNotDownloaded();
            }
        }

        @Override
        public void onItemAdded(DownloadItem item) {
            // Download is started
            if (downloadItem.getId().equalsIgnoreCase(item.getId())) {
                podcastPlayer.displayPodcastInLoad(0);
            }
        }
    };

    PodcastPlayer.EpisodeChangedListener episodeChangedListener = new PodcastPlayer.EpisodeChangedListener() {
        @Override
        public void onEpisodeChanged(DownloadItem currentEpisode,   DownloadItem newEpisode) {
            // Mirrors the condition under which onResume registers this listener.
            if(podcastPlayer!=null && podcastPlayer.whetherAnCurrentEpisodeToPlayer()){
                // The progress listener follows the shown episode, so onPause removes it under
                // the id it was registered with.
                podcastDownloader.unregisterProgressListener(downloadItem.getId(), progressListener);
                EpisodeActivity.this.changeDownloadItem(newEpisode);
                podcastDownloader.registerProgressListeer(downloadItem.getId(), progressListener);
            }
        }
    };

/**
     * Setup listeners for buttons.
     */
    private void setupListeners() {

        // Handler for back button: closes the activity
        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    /** {@inheritDoc} */
    protected void onDestroy() {
        // remove image from containers
        if (episodeImageView != null) {
            // Clearing the drawable drops the view's reference to the cached image before the
            // activity is destroyed.
            episodeImageView.setImageDrawable(null);
        }
        super.onDestroy();
    }

    private void expandTouchAreas() {
        expandTouchArea(buttonArea, headerBackButton);
    }
    // **********************************************************************************************
    //                                   Ad Banner methods
    // **********************************************************************************************

    @Override
protected AdMarvelView getAdMarvelView() {
    return adMarvelView;
}

    @Override
    protected ViewGroup getAdBannerContainer() {
        return adMarvelContainer;
    }

    @Override
protected AdRequestProperties createAdBannerProperties() {
    // Ad settings are stored as JSON in shared preferences under this key and read back as
    // AdRequestProperties.
    return (AdRequestProperties) JSONSharedPreferencesStorage.get(
        "SHARED_PAGE_MASTER_AD_PROPERTIES",
        AdRequestProperties.class, preferences);
}

    public void openShareMenu() {
        // A new menu is built only when none exists or the last one is closed; otherwise a warning
        // is logged and nothing changes.
        if (null == shareController || !shareController.isOpen()) {
            RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.episode_share_layout);

            // Track and logo come from the player's current item, which may differ from
            // downloadItem after an episode change.
            String track = podcastPlayer.getDownloadItem().getTrackName();
            String url = dataManager.getStationProfile().getAppSharingUrl();
            String station = dataManager.getStationProfile().getDisplayStationName();
            String logo = podcastPlayer.getDownloadItem().getPodcastImgUrl();

            shareController = uiManager.createShareMenu(this, handlerWrapper, shareLayout,
                2, // share type
                track, // track title
                logo,  // url to logo
                url,  // app url
                null,
                station);
        } else {
            LogFactory.get().w(EpisodeActivity.class, "Share menu is open!");
        }
    }

    public void closeShareMenu() {
        // Clearing the field afterwards lets the next openShareMenu build a new menu.
        uiManager.removeShareMenu();
        // clear var
        this.shareController = null;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share menu and leaves the activity only on a later press.
        if (shareController != null && shareController.isOpen()) {
            closeShareMenu();
        } else {
            super.onBackPressed();
        }
    }
}
