/*
 * Drives the podcast player's single play/pause/load button and starts episodes, choosing whether
 * a video interstitial or an audio pre-roll plays first. A tap either toggles the audio service,
 * when that service already belongs to this player and holds its current episode, or runs the
 * pre-roll decision to start the episode afresh. That decision reads the pre-roll state, the video
 * ad parameters and a last-play timestamp from the interstitial controller's preferences; when an
 * ad is requested, its status callbacks come back through onAdStatusChanged, which records the
 * display time and then starts the episode. Audio service events in onMessage keep the three views
 * in step with playback.
 */
package com.mirabex.tunekast3.ui.controls;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.models.PodcastEpisode;
import com.mirabex.tunekast3.ui.PodcastPlayer;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.ads.AdStatusListener;
import com.mirabex.tunekast3.utils.ads.Status;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.logging.LogFactory;

import java.util.Calendar;
import java.util.HashMap;

public class PodcastPlayerPlayButton extends UiControl {
    /**
     * Parent of the three state views; only one of them is visible at a time.
     */
    private ViewGroup buttonLayout;

    /**
     * Shown while audio is playing (see showPlayButton), so tapping it pauses.
     */
    private View stopButtonView;
    private View loadButtonView;
    /**
     * Shown when stopped or paused (see showStopButton), so tapping it starts playback.
     */
    private View playButtonView;

    public PodcastPlayerPlayButton(UiController player, int type) {
        super(player, type);
    }


    @Override
    public void setupView(UiCalculations calculations, View layout) {
        super.setupView(calculations, layout);

        this.buttonLayout = (ViewGroup)layout.findViewById(R.id.player_play_button_layout);

        this.playButtonView = buttonLayout.findViewById(R.id.player_play_image_view);
        this.stopButtonView = buttonLayout.findViewById(R.id.player_stop_image_view);
        this.loadButtonView = buttonLayout.findViewById(R.id.player_load_image_view);

        // All three views share this listener, so the action depends on the audio service state
        // and not on which view was tapped.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks must pass before the service state is trusted: the audio service
                // must be running in this player's context and be holding this player's current
                // episode; otherwise the tap starts the episode from the beginning of the pre-roll
                // flow.
                if (player.isMyContext(player.getAudioController().getRawAudioServiceContext())
                     && ((PodcastPlayer)player).whetherAnCurrentEpisodeToPlayer()) {

                    int state = player.getAudioController().getRawAudioServiceState();

                    // raw audio service states
                    switch (state) {
                        case AudioServiceController.STATE_STOPPED:
                        case AudioServiceController.STATE_PAUSED:
                            player.getAudioController().playEpisode();
                            break;

                        case AudioServiceController.STATE_PLAYING:
                            player.getAudioController().pauseEpisode();
                            break;

                        // A tap during preparation cancels loading by stopping the episode; any
                        // state not listed here leaves the tap with no effect.
                        case AudioServiceController.STATE_PREPARING:
                            player.getAudioController().stopEpisode();
                            break;
                    }
                }else {
                    // start some episode

                    checkNeedPlayPreRollAudioVideoAndStartEpisode();
                }
            }
        };

        this.playButtonView.setOnClickListener(onClickListener);
        this.stopButtonView.setOnClickListener(onClickListener);
        this.loadButtonView.setOnClickListener(onClickListener);

        calculations.setup(R.id.player_play_button_layout, this.buttonLayout);

        // Sets the first visible view from the service state at setup, using the same ownership
        // test as the click handler; example: a service that is PAUSED for this episode falls to
        // the last branch and shows the play view.
        if (player.isMyContext(player.getAudioController().getRawAudioServiceContext())
                && ((PodcastPlayer)player).whetherAnCurrentEpisodeToPlayer()) {
            int state = player.getAudioController().getRawAudioServiceState();

            if (state == AudioServiceController.STATE_PLAYING) {
                showPlayButton();
            } else if (state == AudioServiceController.STATE_PREPARING) {
                showLoadButton();
            } else {
                showStopButton();
            }
        } else {
            showStopButton();
        }

    }

    // ---------------------------------------- PRE ROLL VIDEO AUDIO   ----------------------------

    /**
     * This method check time to display pre roll audio/video
     * @return - true if it is time to display video/audio, false - otherwise
     */
    private boolean isItTimeToPlayPreRollVideoAudioBeforeEpisode() {
        // The local variable hides the inherited field and holds the same object cast to
        // PodcastPlayer.
        PodcastPlayer player = (PodcastPlayer)super.player;

        long currentTime = Calendar.getInstance().getTimeInMillis();

        long lastPlayTime = player.getInterstitialController().prefs().episodePreRollVideoLastPlayTime().get();
        // The interval is configured in seconds and converted to milliseconds; the 1000L literal
        // keeps the multiplication in long arithmetic.
        long intervalMillis = player.getPreRollVideoInterval() * 1000L;

        boolean isItTime = false;
        // A stored time of zero or less means no ad has been recorded, so a pre-roll is due; a
        // stored time later than now (clock moved back) is also treated as due rather than
        // waiting.
        if (lastPlayTime > 0){
            if (currentTime >= lastPlayTime) {
                long delta = currentTime - lastPlayTime;
                // Example: an interval of 300 s gives 300000 ms; last play at 1000000 and now at
                // 1200000 gives delta 200000, so it returns false; at 1300000 the delta equals the
                // interval and it returns true.
                if (delta >= intervalMillis){
                    isItTime = true;
                }
            }else{
                isItTime = true;
            }
        }else{
            isItTime = true;
        }
        return isItTime;
    }


    /**
     * This method check Pre Roll audio/video state and it settings and run play episode
     */
    private void checkNeedPlayPreRollAudioVideoAndStartEpisode() {
        // Any audio is stopped first so that neither the ad nor the episode overlaps playback
        // already running.
        final PodcastPlayer cPlayer = (PodcastPlayer)player;

        // stop existing services audio if any
        cPlayer.getAudioController().stopAnyAudio();

        // check play video pre roll state: 0 is BOTH, 1 is ONE
        boolean isStateRight = (cPlayer.getPreRollAudioVideoState() == PodcastEpisode.PRE_ROLL_VIDEO_AUDIO_TYPE_PLAY_BOTH)
                || (cPlayer.getPreRollAudioVideoState() == PodcastEpisode.PRE_ROLL_VIDEO_AUDIO_TYPE_PLAY_ONE);

        // Only the ONE and BOTH states take part in pre-rolls; any other value falls through to
        // defaultPlayNoStates.
        if (isStateRight) {
            // state right

            if (cPlayer.getPreRollVideoParameters() != null) {

                // Video is tried only when ad parameters exist and the interval has passed; the
                // load view stays shown until an ad status callback starts the episode.
                if (isItTimeToPlayPreRollVideoAudioBeforeEpisode()) {

                    showLoadButton();
                    // The listener forwards each status to onAdStatusChanged and returns its code,
                    // which tells the interstitial whether to show.
                    cPlayer.getInterstitialController().createInterstitial(
                            "episode",
                            cPlayer.getEpisodeActivity(),
                            cPlayer.getPreRollVideoParameters().mapParameters(),
                            cPlayer.getPreRollVideoParameters().getPartnerId(),
                            cPlayer.getPreRollVideoParameters().getSiteId(),
                            new AdStatusListener() {
                                @Override
                                public int onStatusChanged(int state, Object... args) {
                                    return onAdStatusChanged(state, args);
                                }
                            });

                }else{
                    // we don't play video pre roll because time for it not came
                    LogFactory.get().i(PodcastPlayer.class, "PreRollVideo. State is : <"
                            + PodcastEpisode.stateName(cPlayer.getPreRollAudioVideoState())
                            + ">, but it is not time for pre roll video or audio - play without of pre rolls.");
                    // When the interval has not passed, the episode starts with a null pre-roll
                    // URL, so no audio pre-roll plays either.
                    playEpisodeWithoutPreRollAudio();
                }

            }else {

                // no parameters for pre roll video
                if (isItTimeToPlayPreRollVideoAudioBeforeEpisode()) {

                    LogFactory.get().i(PodcastPlayer.class, "PreRollVideo. State is : <"
                            + PodcastEpisode.stateName(cPlayer.getPreRollAudioVideoState())
                            + ">. No parameters for pre roll video - try to play pre roll audio.");
                    // Without video parameters the same interval also gates the audio pre-roll.
                    playEpisodeWithPreRollAudio(); // it's time to play audio pre roll
                }else{
                    // we don't play some audio pre roll because time for it not came
                    LogFactory.get().i(PodcastPlayer.class, "PreRollVideo. State is : <"
                            + PodcastEpisode.stateName(cPlayer.getPreRollAudioVideoState())
                            + ">, and there is no Video Parameters and is not time for pre roll audio - use play without of pre rolls");
                    playEpisodeWithoutPreRollAudio();
                }
            }
        }else{
            // state not right, play without states
            LogFactory.get().i(PodcastPlayer.class, "PreRollVideo. State is : <"
                    + PodcastEpisode.stateName(cPlayer.getPreRollAudioVideoState())
                    + ">, state is not ONE or BOTH - use default play without of states");
            defaultPlayNoStates(); // play without pre roll states
        }
    }

    /**
     * This method play episode in usual way without pre roll states
     */
    private void defaultPlayNoStates() {
        PodcastPlayer cPlayer = (PodcastPlayer)player;
        cPlayer.getAudioController().playDownloadItem(cPlayer.getDownloadItem(), cPlayer.getPrerollUrl());
    }

    /**
     * This method play episode with pre roll audio state
     */
    private void playEpisodeWithPreRollAudio() {
        PodcastPlayer cPlayer = (PodcastPlayer)player;
        cPlayer.getAudioController().playDownloadItem(cPlayer.getDownloadItem(), cPlayer.getPrerollUrl());
    }

    /**
     * This is method for playing episode without pre roll audio states
     */
    private void playEpisodeWithoutPreRollAudio() {
        PodcastPlayer cPlayer = (PodcastPlayer)player;
        cPlayer.getAudioController().playDownloadItem(cPlayer.getDownloadItem(), null);
    }

    /**
     * Returns SHOW only for RECEIVED; every other status returns SKIP. Failed or undisplayable ads
     * start the episode with the pre-roll URL whatever the state is, while a closed ad starts it
     * according to the state.
     */
    private int onAdStatusChanged(int state, Object... args) {
        int statusCode = Status.SKIP;

        final String stateStr = Status.print(state);
        final PodcastPlayer cPlayer = (PodcastPlayer)player;

        switch (state) {
            case Status.RECEIVED:
                LogFactory.get().i(PodcastPlayer.class, stateStr + ": Video Interstitial (PodcastPlayer) received, display");
                statusCode = Status.SHOW;
                break;
            case Status.FAILED_TO_RECEIVE:
                LogFactory.get().i(PodcastPlayer.class, "Fail to receive Video Interstitial (PodcastPlayer)");
                cPlayer.getAudioController().playDownloadItem(cPlayer.getDownloadItem(), cPlayer.getPrerollUrl()); // it's time to play audio pre roll
                break;
            case Status.CANNOT_DISPLAY:
                LogFactory.get().i(PodcastPlayer.class, stateStr + ": Fail to show Video Interstitial for (PodcastPlayer)");
                cPlayer.getAudioController().playDownloadItem(cPlayer.getDownloadItem(), cPlayer.getPrerollUrl()); // it's time to play audio pre roll
                break;
            case Status.DISPLAYED:
                LogFactory.get().i(PodcastPlayer.class, stateStr + ": Video Interstitial displayed for : (PodcastPlayer)");
                // The last-play time is stored when the ad is actually displayed, so the interval
                // in isItTimeToPlayPreRollVideoAudioBeforeEpisode is counted from display, not
                // from the request.
                cPlayer.getInterstitialController().prefs().episodePreRollVideoLastPlayTime().set(Calendar.getInstance().getTimeInMillis());
                break;
            case Status.CLOSED:
                LogFactory.get().i(PodcastPlayer.class, "Video Interstitial closed for (PodcastPlayer)");

                // check state after showing pre roll video
                if (cPlayer.getPreRollAudioVideoState() == PodcastEpisode.PRE_ROLL_VIDEO_AUDIO_TYPE_PLAY_BOTH){

                    // state is BOTH, play audio pre roll before episode
                    LogFactory.get().i(PodcastPlayer.class, "PreRollVideo. State is : <"
                            + PodcastEpisode.stateName(cPlayer.getPreRollAudioVideoState())
                            + ">, and ad video complete - try to start Pre Roll audio");
                    playEpisodeWithPreRollAudio();

                }else if (cPlayer.getPreRollAudioVideoState() == PodcastEpisode.PRE_ROLL_VIDEO_AUDIO_TYPE_PLAY_ONE){

                    // state is ONE, play episode without audio pre roll
                    LogFactory.get().i(PodcastPlayer.class, "PreRollVideo. State is : <"
                            + PodcastEpisode.stateName(cPlayer.getPreRollAudioVideoState())
                            + ">, and ad video complete - start episode without Pre Roll audio");
                    playEpisodeWithoutPreRollAudio();
                }else{
                    // state others, use play without roll states
                    LogFactory.get().i(PodcastPlayer.class, "PreRollVideo. State is : <"
                            + PodcastEpisode.stateName(cPlayer.getPreRollAudioVideoState())
                            + ">, not BOTH or ONE - use default play audio");
                    defaultPlayNoStates();
                }
                break;
            default:
                LogFactory.get().i(PodcastPlayer.class, stateStr + ": Video Interstitial (PodcastPlayer), status does not processed");
                break;
        }

        return statusCode;
    }


    // -------------------------------------   END OF PRE ROLL VIDEO AUDIO   ----------------------------



    private void fadeOutInView(View view) {
    }

    /**
     * Used while audio is playing: it shows the stop view and hides the others, and it stops the
     * spinner so it doesn't keep running on a hidden view.
     */
    public void showPlayButton() {
        stopLoadingAnimation();
        this.stopButtonView.setVisibility(View.VISIBLE);
        this.loadButtonView.setVisibility(View.GONE);
        this.playButtonView.setVisibility(View.GONE);
        fadeOutInView(this.playButtonView);
    }

    /**
     * Used when playback is stopped or paused: it shows the play view, hides the others and stops
     * the spinner.
     */
    public void showStopButton() {
        stopLoadingAnimation();
        this.playButtonView.setVisibility(View.VISIBLE);
        this.loadButtonView.setVisibility(View.GONE);
        this.stopButtonView.setVisibility(View.GONE);
        fadeOutInView(this.stopButtonView);
    }

    /**
     * Hides the play and stop views before starting the spinner on the load view;
     * startLoadingAnimation won't restart an animation that is already attached.
     */
    public void showLoadButton() {
        this.playButtonView.setVisibility(View.GONE);
        this.stopButtonView.setVisibility(View.GONE);
        this.loadButtonView.setVisibility(View.VISIBLE);
        startLoadingAnimation();
        fadeOutInView(this.loadButtonView);
    }

    @Override
    public void onMessage(int msgType, int event, Bundle data) {
        // msgType is not read; only the event is used, and each event changes the view only while
        // the player's current episode is the one on the player.
        PodcastPlayer cPlayer = (PodcastPlayer)super.player;

        switch (event) {
            case AudioServiceController.EVENT_STARTED:
                if (cPlayer.whetherAnCurrentEpisodeToPlayer()) {
                    showPlayButton();
                }
                break;
            case AudioServiceController.EVENT_PAUSED:
                if (cPlayer.whetherAnCurrentEpisodeToPlayer()) {
                    showStopButton();
                }
                break;
            // A resume shows the same view as a start.
            case AudioServiceController.EVENT_RESUMED:
                if (cPlayer.whetherAnCurrentEpisodeToPlayer()) {
                    showPlayButton();
                }
                break;
            case AudioServiceController.EVENT_STOPPED:
                if (cPlayer.whetherAnCurrentEpisodeToPlayer()) {
                    showStopButton();
                }
                break;
            case AudioServiceController.EVENT_LOADING:
                if (cPlayer.whetherAnCurrentEpisodeToPlayer()) {
                    showLoadButton();
                }
                break;
        }
    }

    /**
     * Keys are display labels for the four views; the values are null until setupView has run.
     */
    @Override
    public HashMap<String, View> listUsedViews() {
        HashMap<String, View> list = new HashMap<String, View>();
        list.put("Root layout", this.buttonLayout);
        list.put("Play button", this.playButtonView);
        list.put("Load button", this.loadButtonView);
        list.put("Stop button", this.stopButtonView);
        return list;
    }


    @Override
    public String getName() {
        return "Play-Pause control";
    }



    /**
     * Starts only when no animation is attached, so repeated load events don't restart the spin
     * from zero.
     */
    private void startLoadingAnimation() {
        if (this.loadButtonView.getAnimation() == null)
            this.loadButtonView.startAnimation(getRotationAnimation(2000));
    }

    private void stopLoadingAnimation() {
        if (this.loadButtonView.getAnimation() != null) {
            this.loadButtonView.clearAnimation();
        }
    }

    /**
     * Rotates from 360 to 0 degrees around the view's centre, which spins it counterclockwise;
     * each turn lasts the given duration (2000 ms here) and repeats until clearAnimation is
     * called.
     */
    private Animation getRotationAnimation(int duration) {
        Animation anim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(duration);
        anim.setRepeatCount(Animation.INFINITE);

        return anim;
    }
}
