/*
 * Connects the next and previous buttons to one routine that asks the audio controller to switch
 * episodes. The player's play control is put into its loading state first. The controller then
 * calls back with the result: either the new episode starts playing, using the downloaded copy
 * when one exists, and listeners are told, or a warning is logged and the play control goes back
 * to its stop state. setupView must run first, because it binds the views that the listeners and
 * listUsedViews use.
 */
package com.mirabex.tunekast3.ui.controls;

import android.view.View;
import android.widget.RelativeLayout;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.ui.PodcastPlayer;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;

import java.util.HashMap;

/**
 * Handles Next/Prev buttons of the podcast player UI.
 */
public class PodcastPlayerPlaylistControls extends UiControl {

    /**
     * Each direction has a surrounding layout and an image view; both get the same click listener,
     * so a tap on either area triggers the same action.
     */
    private RelativeLayout nextLayout;
    private RelativeLayout previousLayout;
    private View nextButton;
    private View previousButton;

    public PodcastPlayerPlaylistControls(UiController controller, int id) {
        super(controller, id);
    }

    @Override
    public void setupView(UiCalculations uiCalculations, View layout) {
        super.setupView(uiCalculations, layout);

        nextLayout = (RelativeLayout) layout.findViewById(R.id.player_next_button_layout);
        previousLayout = (RelativeLayout) layout.findViewById(R.id.player_previous_button_layout);
        nextButton = layout.findViewById(R.id.player_next_image_view);
        previousButton = layout.findViewById(R.id.player_previous_image_view);

        // The two listeners differ only in the direction flag passed to playNextOrPreviousEpisode:
        // true for next, false for previous.
        View.OnClickListener nextClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNextOrPreviousEpisode(true);
            }
        };

        View.OnClickListener previousClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNextOrPreviousEpisode(false);
            }
        };

        nextLayout.setOnClickListener(nextClickListener);
        nextButton.setOnClickListener(nextClickListener);

        previousLayout.setOnClickListener(previousClickListener);
        previousButton.setOnClickListener(previousClickListener);

        // The same calculation entries are applied to both layouts, keeping next and previous the
        // same size and spacing.
        uiCalculations.setup(R.id.player_play_button_layout, nextLayout);
        uiCalculations.setup(R.id.player_play_button_layout, previousLayout);

        uiCalculations.setup(R.id.ui_podcast_next_prev_margin, nextLayout);
        uiCalculations.setup(R.id.ui_podcast_next_prev_margin, previousLayout);

        // The cast requires the owning player to be a PodcastPlayer; hiding both the layout and
        // the icon removes every tappable area for that direction.
        if(((PodcastPlayer)player).isDisableNextPrevEpisodes() ) {
            nextLayout.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            previousLayout.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
        }
        else {
            nextLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            previousLayout.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        }
    }

    private void playNextOrPreviousEpisode(boolean next) {
        // The control registered under id 2001 is cast to the play button and switched to its
        // loading look before the asynchronous switch; the failure branch below switches it back
        // to the stop button.
        PodcastPlayerPlayButton playControl = (PodcastPlayerPlayButton)player.getControl(2001);
        playControl.showLoadButton();

        RunnableWithParams<AudioServiceController.SwitchEpisodeInfo> runnable = new RunnableWithParams<AudioServiceController.SwitchEpisodeInfo>() {
            @Override
            public void run() {
                // The callback parameter may be null, or may carry no next episode; both cases
                // take the failure branch.
                if(getParam() != null && getParam().nextEpisode != null) {
                    PodcastPlayer podcastPlayer = (PodcastPlayer)player;
                    String nextEpisodeId = getParam().nextEpisode.getId();
                    // Prefer the downloaded copy of the episode if there is one
                    DownloadItem item = podcastPlayer.getPodcastDownloader().findItemInDownloads(nextEpisodeId);
                    if(item == null) {
                        item = getParam().nextEpisode;
                    }
                    // The player's current podcast is replaced before playback starts, and
                    // listeners then receive both the episode that was current and the item
                    // actually played.
                    podcastPlayer.setPodcast(item);
                    podcastPlayer.getAudioController().playDownloadItem(item, podcastPlayer.getPrerollUrl());

                    podcastPlayer.fireEpisodeChanged(getParam().currentEpisode, item);
                }
                else {
                    LogFactory.get().w(PodcastPlayer.class, "Fail to switch to next item, next items is null");
                    playControl.showStopButton();
                }
            }
        };
        // The runnable is handed to the audio controller, which supplies the switch result as its
        // parameter before running it; the direction flag chooses next or previous.
        player.getAudioController().switchToNextOrPreviousEpisode(runnable, next);
    }

    @Override
    public String getName() {
        return "Share button";
    }

    @Override
    public HashMap<String, View> listUsedViews() {
        // Before setupView has run, every entry in this map holds null.
        HashMap<String, View> views = new HashMap<String, View>();

        views.put("next_layout", nextLayout);
        views.put("previous_layout", previousLayout);
        views.put("next_button", nextButton);
        views.put("previous_button", previousButton);

        return views;
    }
}
