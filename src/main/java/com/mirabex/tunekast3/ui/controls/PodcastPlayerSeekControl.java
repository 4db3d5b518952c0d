/*
 * Keeps the seek bar, the elapsed and remaining time labels, and the 15-second skip buttons in
 * step with the audio service. setupView binds the views, installs listeners and restores the
 * enabled state from the raw service state. onMessage then reacts to playback events: start and
 * resume enable seeking and run a one-second position timer, pause stops that timer, and stop or
 * loading disable the controls. Holding a skip button runs a second timer that moves a local
 * target position by the skip amount each second and shows it in the labels, while the seek bar is
 * frozen; releasing the button seeks to that target. Both timers run on their own threads and post
 * their work through the player's handler, and the freeze flag is read and written under the
 * instance lock.
 */
package com.mirabex.tunekast3.ui.controls;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.controllers.AudioUiController;
import com.mirabex.tunekast3.ui.PodcastPlayer;
import com.mirabex.tunekast3.ui.UiControl;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.logging.LogFactory;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 Handles Seek bar and related controls (Rewind/Forward etc.) of Podcast Player UI.
 */

public class PodcastPlayerSeekControl extends UiControl {

    /**
     *  Period in milliseconds of the position update timer
     */
    public static final int TIMER_PERIOD = 1000;


    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private  RelativeLayout startTimeLayout;
    private TextView startTimeTextView;

    private RelativeLayout endTimeLayout;
    private TextView endTimeTextView;

    private SeekBar seekBar;

    private RelativeLayout forwardLayout;

    private RelativeLayout rewindLayout;

    private View forwardButton;
    private View rewindButton;

    /**
     * Non-null only while the periodic seek bar refresh is running; it is created and cleared only
     * inside the synchronized start and stop methods.
     */
    private Timer positionTimer;

    /**
     * A non-null countingTimer also marks a skip-button hold in progress; the touch listeners test
     * it so that a hold can finish even if playback has changed meanwhile.
     */
    private final static int COUNTING_TIMER_PERIOD = TIMER_PERIOD;
    private Timer countingTimer;

    /**
     * Set by the ad lock and unlock events; while true, start, pause and resume events leave the
     * enabled state of the controls alone.
     */
    private boolean isLockedForAd;

    /**
     * currentPosition is the target in milliseconds built up during a hold; currentDelta is the
     * step applied on each tick, +15000 or -15000.
     */
    private int currentPosition;
    private int currentDelta;

    // Prevents SeekBar from auto update during Rewind and Forward
    private boolean stopAutoRefreshSeekBar;

    public PodcastPlayerSeekControl(UiController controller, int id) {
        super(controller, id);

        isLockedForAd = false;
        stopAutoRefreshSeekBar = false;
    }

    public void initialize() {
    }

    public void setupView(UiCalculations uiCalculations, View layout) {
        super.setupView(uiCalculations, layout);
        PodcastPlayer podcastPlayer = (PodcastPlayer)player;

        leftLayout = (RelativeLayout) layout.findViewById(R.id.player_left_seek_layout);
        rightLayout = (RelativeLayout) layout.findViewById(R.id.player_right_seek_layout);
        startTimeLayout = (RelativeLayout) layout.findViewById(R.id.player_left_timer_layout);
        startTimeTextView = (TextView) layout.findViewById(R.id.player_left_timer_text_view);
        endTimeLayout = (RelativeLayout) layout.findViewById(R.id.player_right_timer_layout);
        endTimeTextView = (TextView) layout.findViewById(R.id.player_right_timer_text_view);
        seekBar = (SeekBar) layout.findViewById(R.id.player_progress_bar);

        forwardLayout = (RelativeLayout) layout.findViewById(R.id.player_right_rewind_layout);
        forwardButton = layout.findViewById(R.id.player_right_rewind_image_view);
        rewindLayout = (RelativeLayout) layout.findViewById(R.id.player_left_rewind_layout);
        rewindButton = layout.findViewById(R.id.player_left_rewind_image_view);
        uiCalculations.setup(R.id.player_progress_bar, seekBar);

        uiCalculations.setup(R.id.ui_podcast_seek_controls_height, leftLayout);
        uiCalculations.setup(R.id.ui_podcast_seek_controls_height, rightLayout);

        uiCalculations.setup(R.id.ui_main_player_button_left_margin, startTimeLayout);
        uiCalculations.setup(R.id.ui_main_player_button_right_margin, endTimeLayout);

        uiCalculations.setup(R.id.ui_podcast_player_skip_button, rewindButton);
        uiCalculations.setup(R.id.ui_podcast_player_skip_button, forwardButton);
        uiCalculations.setup(R.id.ui_podcast_player_skip_button, forwardLayout);
        uiCalculations.setup(R.id.ui_podcast_player_skip_button, rewindLayout);

        uiCalculations.setup(R.id.ui_main_player_button_left_margin, endTimeLayout);
        uiCalculations.setup(R.id.ui_main_player_button_right_margin, forwardLayout);

        setListeners();

        //restoring seek controls state for the current episode
        if (podcastPlayer.whetherAnCurrentEpisodeToPlayer()) {
            int rawContext = player.getAudioController().getRawAudioServiceContext();
            if (player.isMyContext(rawContext)) {
                int rawState = player.getAudioController().getRawAudioServiceState();

                if (rawState == AudioServiceController.STATE_PLAYING || rawState == AudioServiceController.STATE_PAUSED) {
                    changeSeekEnabled (true);

                    if (rawState == AudioServiceController.STATE_PLAYING) {
                        startPositionTimer();
                    }

                } else {
                    changeSeekEnabled(false);
                }

            }
            else {
                changeSeekEnabled(false);
            }
        }
        else {
            changeSeekEnabled(false);
        }

    }


    private void setListeners () {

        // A tap does nothing unless the same episode is playing and the view is enabled, or a held
        // button is still counting. A disabled control leaves the event unconsumed.
        View.OnTouchListener forwardOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;

                // Only while the same episode is playing, or to end a hold that began then
                if ((v.isEnabled() && player.getAudioController().isEpisodeSame()) || countingTimer != null) {
                    if (player.getAudioController().isEpisodePlaying() || countingTimer != null) {
                        // Forward moves the target 15000 ms (15 s) per tick; rewind below uses
                        // -15000.
                        consumed = handleRewindForward(event, +15000);
                    }
                }

                return consumed;
            }
        };
        forwardButton.setOnTouchListener(forwardOnTouchListener);
        forwardLayout.setOnTouchListener(forwardOnTouchListener);

        View.OnTouchListener rewindOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;

                // Only while the same episode is playing, or to end a hold that began then
                if ((v.isEnabled() && player.getAudioController().isEpisodeSame()) || countingTimer != null) {
                    if (player.getAudioController().isEpisodePlaying() || countingTimer != null) {
                        consumed = handleRewindForward(event, -15000);
                    }
                }

                return consumed;
            }
        };
        rewindButton.setOnTouchListener(rewindOnTouchListener);
        rewindLayout.setOnTouchListener(rewindOnTouchListener);

        // onProgressChanged fires both for user drags and for setProgress calls from
        // updatePosition, so the labels follow both; the actual seek happens only when the drag
        // ends, and only while the episode is playing.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player.getAudioController().isEpisodePlaying()) {
                    player.getAudioController().seekPlayingPosition(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The values come from the bar itself; its maximum is the episode duration set in
                // changeSeekEnabled, so both values are in milliseconds.
                setPositionForText(seekBar.getProgress(), seekBar.getMax());
            }
        });
    }

    /**
     * Try to seek. Cheks the current player state and seeks if it is playing or paused. Seek position is defined in miliseconds
     *
     * @param position position in miliseconds
     */
    public void tryToSeekOn(int position) {

        LogFactory.get().i(AudioUiController.class, "Trying to seek to "+position);

        // The request is silently dropped when there is no episode, or when the service is neither
        // playing nor paused.
        if (player.getAudioController().isEpisode()) {

            int rawState = player.getAudioController().getRawAudioServiceState();

            if (rawState == AudioServiceController.STATE_PLAYING || rawState == AudioServiceController.STATE_PAUSED) {

                player.getAudioController().seekPlayingPosition(position);
            }
        }
    }

    /**
     * Sets player UI text for seek bar taking to account current position of the podcast episode
     *
     * @param elapsed Elapsed time in milliseconds
     * @param duration  Duration in milliseconds
     */
    private void setPositionForText(int elapsed, int duration) {
        // Worked example: elapsed 125300 gives 125 whole seconds, shown as "2:05"; with duration
        // 600000 the remaining 474700 gives 474 seconds, shown as "7:54".
        String startTimeStr = String.format("%d:%02d", elapsed / 1000 / 60, (elapsed / 1000) % 60);

        int timeLeft = duration - elapsed;
        String endTimeStr = String.format("%d:%02d", timeLeft / 1000 / 60, (timeLeft / 1000) % 60);

        startTimeTextView.setText(startTimeStr);
        endTimeTextView.setText(endTimeStr);
    }

    /**
     * Handles user touches on Forward/Rewind button
     *
     * @param event  User touch event
     * @param delta Displacement in miliseconds
     * @return true if the event was handled
     */
    private boolean handleRewindForward(MotionEvent event, int delta) {
        // Returns true only for the down, up and cancel actions while playing, or while a hold
        // counts after playback paused or ended, which lets the button keep receiving the rest of
        // the gesture.
        boolean handled = false;

        if (player.getAudioController().isEpisodePlaying() || countingTimer != null) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // The flag is written under the same lock that updatePosition uses to read it,
                // because that read happens on the handler thread.
                synchronized (this) {
                    stopAutoRefreshSeekBar = true;
                }

                currentDelta = delta;
                // The hold starts from the service's position. The counting timer fires at once,
                // so the first tick already adds the delta: from 60000, a forward hold shows 75000
                // and then 90000 a second later.
                currentPosition = player.getAudioController().getEpisodePosition();
                startCountingTimer();
                handled = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Counting stops before the seek so that no further tick can change the target;
                // tryToSeekOn then checks the service state again.
                stopCountingTimer();
                tryToSeekOn(currentPosition);

                synchronized (this) {
                    stopAutoRefreshSeekBar = false;
                    handled = true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture discards the accumulated target without seeking.
                stopCountingTimer();

                synchronized (this) {
                    stopAutoRefreshSeekBar = false;
                    handled = true;
                }
            }
        }

        return handled;
    }

    /**
     * Turn buttons on and off depending if player player is in acceptable for Seeking state
     *
     * @param enabled true to turn buttons on, and false to turn the buttons off.
     */
    private void changeSeekEnabled(boolean enabled) {

        // The bar's maximum is the duration, so its progress units are milliseconds.
        if (enabled) {
            int position = player.getAudioController().getEpisodePosition();
            int duration = player.getAudioController().getEpisodeDuration();

            setPositionForText(position, duration);
            startTimeTextView.setVisibility(View.VISIBLE);
            endTimeTextView.setVisibility(View.VISIBLE);
            seekBar.setEnabled(true);
            seekBar.setMax(duration);
            seekBar.setProgress(position);
            // The secondary progress is cleared here; hideLoadingProgress fills it.
            seekBar.setSecondaryProgress(0);

            forwardLayout.setEnabled(true);
            forwardButton.setEnabled(true);
            rewindLayout.setEnabled(true);
            rewindButton.setEnabled(true);
        } else {
            // When disabled, the bar is reset to a maximum and progress of 0, and the buttons are
            // disabled, so the touch listeners ignore taps unless a hold is already counting.
            startTimeTextView.setVisibility(View.GONE);
            endTimeTextView.setVisibility(View.GONE);
            seekBar.setEnabled(false);
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            seekBar.setMax(0);

            forwardLayout.setEnabled(false);
            forwardButton.setEnabled(false);
            rewindLayout.setEnabled(false);
            rewindButton.setEnabled(false);
        }
    }

    /**
     * Gets AudioService position and update SeekBar respectively
     */
    private void updatePosition() {
        // Runs on the handler thread. The flag is copied under the lock, and the bar is left
        // untouched during a hold so that it does not overwrite the labels set by the counting
        // timer.
        int position = player.getAudioController().getEpisodePosition();

        boolean localStopAutoRefreshSeekBar;

        synchronized (this) {
            localStopAutoRefreshSeekBar = stopAutoRefreshSeekBar;
        }

        if (!localStopAutoRefreshSeekBar) {
            seekBar.setProgress(position);
        }
    }


    /**
     * Restarting cancels any running timer first, so at most one refresh timer exists; it fires
     * immediately and then every TIMER_PERIOD milliseconds.
     */
    synchronized private void startPositionTimer() {

        if (positionTimer != null) {
            stopPositionTimer();
        }

        positionTimer = new Timer("UpdateProgressUpdateTimer");
        positionTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                // This method is called directly by the timer
                // and runs in the same thread as the timer.

                // We call the method that will work with the UI
                // through the handler:
                player.getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        updatePosition();
                    }
                });
            }
        }, 0, TIMER_PERIOD);
    }


    synchronized private void stopPositionTimer() {
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
    }


    /**
     * Any earlier hold timer is cancelled and replaced. Its ticks run on the handler thread, so
     * currentPosition is only changed there.
     */
    synchronized protected void startCountingTimer() {

        if (countingTimer != null) {
            stopCountingTimer();
        }

        countingTimer = new Timer("SetProgressUpdateTimer");
        countingTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                // This method is called directly by the timer
                // and runs in the same thread as the timer.

                // We call the method that will work with the UI
                // through the handler:
                player.getHandler().post(new Runnable() {

                    @Override
                    public void run() {

                        // Clamping example: with duration 300000, a target of 290000 plus 15000
                        // gives 305000, which is above 299000 and becomes 299000; a rewind from
                        // 10000 gives -5000, which becomes 0.
                        currentPosition += currentDelta;

                        if ( currentPosition < 0) {
                            currentPosition = 0;
                        }

                        int duration = player.getAudioController().getEpisodeDuration();
                        if ( currentPosition > duration - TIMER_PERIOD) {
                            currentPosition = duration - TIMER_PERIOD;
                        }

                        setPositionForText(currentPosition, duration);
                    }
                });
            }
        }, 0, COUNTING_TIMER_PERIOD);
    }


    /**
     * Setting the field back to null matters, because the touch listeners treat a non-null
     * countingTimer as an active hold.
     */
    synchronized private void stopCountingTimer() {
        if (countingTimer != null) {
            countingTimer.cancel();
            countingTimer = null;
        }
    }

    /**
     * Stores the ad-lock flag and sets the labels' visibility and the controls' enabled state from
     * it; unlike changeSeekEnabled, it leaves the progress, maximum and secondary progress
     * unchanged.
     */
    private void lockSeekBar(boolean locked) {
        if (isLockedForAd != locked) {
            isLockedForAd = locked;
        }

        if (isLockedForAd) {
            startTimeTextView.setVisibility(View.VISIBLE);
            endTimeTextView.setVisibility(View.VISIBLE);
            seekBar.setEnabled(true);

            forwardLayout.setEnabled(true);
            forwardButton.setEnabled(true);
            rewindLayout.setEnabled(true);
            rewindButton.setEnabled(true);

        } else {
            startTimeTextView.setVisibility(View.GONE);
            endTimeTextView.setVisibility(View.GONE);
            seekBar.setEnabled(false);

            forwardLayout.setEnabled(false);
            forwardButton.setEnabled(false);
            rewindLayout.setEnabled(false);
            rewindButton.setEnabled(false);
        }
    }

    @Override
    public String getName() {
        return "podcast play control";
    }

    @Override
    public void onMessage(int message, int messageParam,
            Bundle messageBundle) {

        PodcastPlayer podcastPlayer = (PodcastPlayer)player;

        // The event code comes from messageParam, not message. Apart from the ad lock events, each
        // case acts only when the player has a current episode.
        switch (messageParam) {

            case AudioServiceController.EVENT_STARTED:

                if (podcastPlayer.whetherAnCurrentEpisodeToPlayer()) {
                    int duration = player.getAudioController().getEpisodeDuration();

                    seekBar.setSecondaryProgress(0);
                    // The maximum is updated even while locked for an ad, so the bar's scale
                    // matches the new episode's duration.
                    seekBar.setMax(duration);

                    if (!isLockedForAd) {
                        changeSeekEnabled(true);
                    }

                    startPositionTimer();
                    // The direct call updates the bar at once; the timer's first tick arrives
                    // later, because it goes through a handler post.
                    updatePosition();
                }
                break;

            case AudioServiceController.EVENT_PAUSED:

                if (podcastPlayer.whetherAnCurrentEpisodeToPlayer()) {
                    if (!isLockedForAd) {
                        changeSeekEnabled(true);
                    }
                    // The bar keeps its last position and stays enabled while paused.
                    stopPositionTimer();
                }
                break;

            case AudioServiceController.EVENT_RESUMED:

                if (podcastPlayer.whetherAnCurrentEpisodeToPlayer()) {
                    if (!isLockedForAd) {
                        changeSeekEnabled(true);
                    }
                    startPositionTimer();
                    updatePosition();
                }
                break;
            case AudioServiceController.EVENT_STOPPED:

                if (podcastPlayer.whetherAnCurrentEpisodeToPlayer()) {
                    // Stopping disables the controls even during an ad lock.
                    changeSeekEnabled(false);
                    stopPositionTimer();
                }
                break;
            case AudioServiceController.EVENT_LOADING:

                if (podcastPlayer.whetherAnCurrentEpisodeToPlayer()) {
                    changeSeekEnabled(false);
                }
                break;

            case AudioServiceController.EVENT_AD_SEEK_LOCK:
                // The ad lock events are handled whether or not the player has a current episode.
                lockSeekBar(true);
                break;
            case AudioServiceController.EVENT_AD_SEEK_UNLOCK:
                lockSeekBar(false);
                break;
        }
    }

    @Override
    public void finalize() {
        super.finalize();
        // Cancels the refresh timer so its thread stops posting updates for this control.
        stopPositionTimer();
    }

    @Override
    public HashMap<String, View> listUsedViews() {
        HashMap<String, View> views = new HashMap<String, View>();

        views.put("seek bar", seekBar);
        views.put("left layout", leftLayout);
        views.put("right layout", rightLayout);
        views.put("start time text", startTimeTextView);
        views.put("end time text", endTimeTextView);
        views.put("start time layout", startTimeLayout);
        views.put("end time layout", endTimeLayout);
        views.put("forward button", forwardButton);
        views.put("forward layout", forwardLayout);
        views.put("rewind buttonlayout", rewindButton);
        views.put("rewind layout", rewindLayout);

        return views;
    }

    /**
     * Fills the secondary progress of the Seek Bar up to its maximum
     */
    public void hideLoadingProgress() {
        // A full secondary track is shown; it is reset to 0 whenever playback starts or the
        // enabled state changes.
        seekBar.setSecondaryProgress(seekBar.getMax());
    }
}
