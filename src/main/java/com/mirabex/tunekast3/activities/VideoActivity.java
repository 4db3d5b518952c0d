/*
 * Shows a full-screen video from a URI passed in the intent, and can put a pre-roll interstitial
 * ad before it. onCreate reads the pre-roll type, the restart delay and the ad parameters. The
 * parameters come from a JSON extra, or else from stored ad data. checkAndShowPreRollVideo then
 * either requests an ad or calls startVideo at once. The ad's status listener calls startVideo
 * when the ad fails to load, cannot display or closes, so every ad outcome leads to playback.
 * Start and stop local broadcasts mark when the screen opens and when it finishes.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.parsers.AdInterstitialDataParser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.utils.ads.AdStatusListener;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.ads.Status;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import java.util.Calendar;
import java.util.HashMap;

import roboguice.inject.InjectView;

public class VideoActivity extends BaseAdActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Intent extra key for the video URI string that startVideo parses.
     */
    public static final String URI_PARAMETER = "uri";

    /**
     * Extra key read in startVideo: when true, onCompletion finishes the activity. It defaults to
     * false.
     */
    public static final String FINISH_ON_COMPLETION_PARAMETER = "finish_on_completion";

    /**
     * Extra key for the pre-roll type. The default -1 always requests an ad, 0 and 1 are throttled
     * by the reset timeout, and any other value skips the ad.
     */
    public static final String PREROLL_VIDEO_TYPE = "PREROLL_VIDEO_TYPE";

    /**
     * Extra key for the minimum gap between throttled ads, in seconds. It is read as an int and
     * defaults to 0.
     */
    public static final String PREROLL_VIDEO_RESET_TIMEOUT = "PREROLL_VIDEO_RESET_TIMEOUT";

    /**
     * Extra key for a JSON string that AdInterstitialDataParser turns into ad data.
     */
    public static final String PREROLL_VIDEO_PARAMETERS = "PREROLL_VIDEO_PARAMETERS";

    @InjectView(R.id.video_view)
    private VideoView videoView;

    @InjectView(R.id.video_progressbar)
    private View progressBar;

    @InjectView(R.id.video_textview)
    private TextView progressTextView;

    @InjectView(R.id.video_close)
    private View closeButton;

    private Uri mUri;

    /**
     * Becomes true only in startVideo, and onBackPressed checks it, so Back does nothing while the
     * ad phase is still running.
     */
    private boolean isStarted;

    private boolean finishOnCompletion;

    /**
     * Sent from onCreate, and also by YoutubeEpisodeActivity, so that listeners know a video
     * screen opened.
     */
    public static final String VIDEO_START_ACTION = "com.mirabex.WHHHFM.VideoActivity.StartAction";

    /**
     * Sent from onPause only when the activity is finishing, which pairs it with the start
     * broadcast.
     */
    public static final String VIDEO_STOP_ACTION = "com.mirabex.WHHHFM.VideoActivity.StopAction";

    public static final String VIDEO_ACTIVITY_PRE_ROLL_VIDEO_TAG = "VideoActivityPreRollVideo";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hardware volume keys control the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Window window = getWindow();

        // No title bar, progress indicator, translucent full screen window
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        window.setFormat(PixelFormat.TRANSLUCENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The window feature requests come before this call because the platform rejects feature
        // requests once content has been set.
        setContentView(R.layout.video_activity);

        isStarted = false;

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VIDEO_START_ACTION));

        // The close button stays hidden and the spinner visible until startVideo shows the button
        // and onPrepared hides the spinner.
        closeButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        LogFactory.get().i(VideoActivity.class, "show ad video");
        prerollVideoType = getIntent().getIntExtra(PREROLL_VIDEO_TYPE, -1);
        prerollVideoRestartDelay = getIntent().getIntExtra(PREROLL_VIDEO_RESET_TIMEOUT, 0);
        String preRollVideoDataJson = getIntent().getStringExtra(PREROLL_VIDEO_PARAMETERS);

        // A missing or empty extra skips parsing. If the parser returns null, the stored data
        // below is used instead.
        if (!TextUtils.isEmpty(preRollVideoDataJson)) {
            AdInterstitialDataParser parser = (AdInterstitialDataParser) parserFactory.getParser(AdInterstitialData.class);
            preRollVideoData = parser.parse(preRollVideoDataJson);
        } else {
            preRollVideoData = null;
        }
        if (preRollVideoData == null) {
            // This can still be null, and requestPreRollVideo then logs a warning and plays the
            // video directly.
            preRollVideoData = interstitialController.prefs().loadPageMasterAdVideoData();
        }
        checkAndShowPreRollVideo();
    }

    private int prerollVideoType = -1;

    /**
     * Held in seconds and multiplied by 1000 for the comparison in checkAndShowPreRollVideo.
     */
    private long prerollVideoRestartDelay = 0;

    private AdInterstitialData preRollVideoData;

    @Inject
    private ParserFactory parserFactory;

    /**
     * For example, with a delay of 300 and the last throttled ad 200000 ms ago, 200000 > 300000 is
     * false, so the video starts without an ad. With a delay of 0, any positive gap requests an
     * ad.
     */
    private void checkAndShowPreRollVideo() {
        if (prerollVideoType == -1) {
            requestPreRollVideo();
        } else if (prerollVideoType == 1 || prerollVideoType == 0) {
            // Pre-roll types limited by restart delay (in seconds)
            long lastShowVideoTime = interstitialController.prefs().videoEpisodePreRollVideoLastPlayTime().get();
            long now = Calendar.getInstance().getTimeInMillis();
            long delta = now - lastShowVideoTime;
            if (delta > (prerollVideoRestartDelay * 1000)) {
                requestPreRollVideo();
            } else {
                startVideo();
            }
        } else {
            startVideo();
        }
    }

    /**
     * Called only from the CLOSED status, so an ad that failed or could not display does not
     * restart the throttle window for types 0 and 1.
     */
    private void saveStartPreRollTimeIfNeeded() {
        if (prerollVideoType == 1 || prerollVideoType == 0) {
            long now = Calendar.getInstance().getTimeInMillis();
            interstitialController.prefs().videoEpisodePreRollVideoLastPlayTime().set(now);
        }
    }

    /**
     * Without ad data it goes straight to playback. Otherwise it creates an interstitial whose
     * listener decides what happens at each ad status.
     */
    private void requestPreRollVideo() {
        if (preRollVideoData != null) {
            HashMap<String, Object> targetParams = preRollVideoData.mapParameters();
            String siteId = preRollVideoData.getSiteId();
            String partnerId = preRollVideoData.getPartnerId();
            interstitialController.createInterstitial(VIDEO_ACTIVITY_PRE_ROLL_VIDEO_TAG, this, targetParams, partnerId, siteId, new AdStatusListener() {
                @Override
                public int onStatusChanged(int newStatus, Object... params) {
                    // Every status answers SKIP except RECEIVED, which answers SHOW so the loaded
                    // ad gets displayed.
                    int result = Status.SKIP;

                    String statusText = Status.print(newStatus);
                    switch (newStatus) {
                        case Status.RECEIVED:                     // Ad Interstitial loaded, need to show it.
                            LogFactory.get().i(InterstitialController.class, statusText + ": Video Interstitial " + getMyName() + " received, display");
                            result = Status.SHOW;
                            break;
                        case Status.FAILED_TO_RECEIVE:                     // Ad Interstitial failed to load.
                            LogFactory.get().i(InterstitialController.class, "Fail to receive Video Interstitial (" + getMyName() + ")");
                            // A failed load still leads to the video, so the user is never left on
                            // the spinner.
                            startVideo();
                            break;
                        case Status.CANNOT_DISPLAY:                     // Ad Interstitial cannot display
                            LogFactory.get().i(InterstitialController.class, statusText + ": Fail to show Video Interstitial at " + getMyName());
                            startVideo();
                            break;
                        case Status.DISPLAYED:                     // Ad Interstitial displayed
                            LogFactory.get().i(InterstitialController.class, statusText + ": Ad Video Interstitial started at " + getMyName());
                            break;
                        case Status.CLOSED:                     // Ad Interstitial disappear (finished)
                            LogFactory.get().i(InterstitialController.class, statusText + ": Ad Video Interstitial closed at " + getMyName());
                            saveStartPreRollTimeIfNeeded();
                            startVideo();
                            break;
                        default:
                            LogFactory.get().i(InterstitialController.class, statusText + ": Video Interstitial " + getMyName() + ", status does not processed");
                    }

                    return result;
                }
            });
        } else {
            LogFactory.get().w(VideoActivity.class, "There is no page master ad properties.");
            startVideo();
        }
    }

    /**
     * Reads the URI and finishOnCompletion from the extras. If there are no extras, url stays
     * empty and finishOnCompletion keeps its previous value.
     */
    private void startVideo() {
        isStarted = true;

        closeButton.setVisibility(View.VISIBLE);
        String url = "";
        if (getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString(URI_PARAMETER);
            finishOnCompletion = getIntent().getExtras().getBoolean(FINISH_ON_COMPLETION_PARAMETER, false);
        }

        LogFactory.get().i(VideoActivity.class, "video url=" + url);
        // Setting keep-screen-on on all three views keeps the display awake whichever of them is
        // showing.
        videoView.setKeepScreenOn(true);
        progressBar.setKeepScreenOn(true);
        closeButton.setKeepScreenOn(true);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mUri = Uri.parse(url);
        // The listeners are attached before the URI is set, so onPrepared is in place to hide the
        // progress views when preparation finishes.
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setVideoURI(mUri);
        videoView.setMediaController(new MediaController(this));
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    protected String getMyName() {
        // Used in the ad status log messages above.
        return "VideoActivity";
    }

    @Override
    public void onBackPressed() {
        if (isStarted) {
            super.onBackPressed();
        }
    }

    /**
     * Reports stopped only when the audio service is STOPPED or PAUSED and the video is also not
     * playing. For example, a paused radio with the video still playing gives false.
     */
    @Override
    protected boolean isPlayerStopped() {
        int serviceState = audioServiceController.getRawAudioServiceState();
        boolean radioStopped = (serviceState == AudioServiceController.STATE_STOPPED || serviceState == AudioServiceController.STATE_PAUSED);
        boolean videoStopped = !videoView.isPlaying();

        return radioStopped && videoStopped;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops on every pause, and onResume then calls resume on the view.
        videoView.stopPlayback();
        // The stop broadcast goes out only when the activity is really finishing, not on a
        // temporary pause.
        if (isFinishing()) {
            videoView.stopPlayback();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VIDEO_STOP_ACTION));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    public boolean onError(MediaPlayer player, int what, int extra) {
        LogFactory.get().i(VideoActivity.class, "Error");
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // RESULT_OK is set on every completion, even when the activity stays open because
        // finishOnCompletion is false.
        setResult(Activity.RESULT_OK);
        if (finishOnCompletion) {
            finish();
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        LogFactory.get().i(VideoActivity.class, "Prepared");
        // Preparation is done, so the loading spinner and its text are removed.
        progressBar.setVisibility(View.GONE);
        progressTextView.setVisibility(View.GONE);
    }
}
