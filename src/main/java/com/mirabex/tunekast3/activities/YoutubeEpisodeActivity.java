/*
 * Plays a YouTube video by id with a developer key, and can play a pre-roll interstitial ad first.
 * If the player fails to initialize, it opens FullScreenWebActivity with the watch URL and
 * finishes when that returns. The paused and needLoadVideo flags defer loading when the player
 * becomes ready while the activity is paused, and onResume loads the video then. Start and stop
 * broadcasts reuse VideoActivity's actions. beforeClose releases the player and marks the activity
 * closed through ClosableEntity for the HandlerWrapper.
 */
package com.mirabex.tunekast3.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.ObjectManagerHelper;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.utils.ClosableEntity;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.utils.ads.AdStatusListener;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.ads.Status;
import com.axhive.logging.LogFactory;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.inject.Inject;

import java.util.HashMap;

import roboguice.RoboGuice;

public class YoutubeEpisodeActivity extends YouTubeBaseActivity implements ClosableEntity {

    private static final int RECOVERY_DIALOG_REQUEST = 1;
    /**
     * Tag passed to createInterstitial and repeated in the ad log messages.
     */
    public static final String YOUTUBE_PRE_ROLL_VIDEO_TAG = "YoutubePreRollVideo";
    /**
     * Boolean extra. When it is absent or false, the video plays with no ad.
     */
    public static final String EXTRA_NEED_TO_SHOW_AD_VIDEO = "EXTRA_NEED_TO_SHOW_AD_VIDEO";
    /**
     * onActivityResult closes this activity for any result carrying this code.
     */
    private static final int OPEN_WEB_ACTIVITY_REQUEST_CODE = 100505;

    private String developerKey = null;
    private String videoId = null;
    private boolean showAdBeforeVideo = false;

    private YouTubePlayerView playerView;
    private View playerOverlay;

    private YouTubePlayer youtubePlayer;

    @Inject
    private InterstitialController interstitialController;

    @Inject
    private StorageDAO storageDAO;

    @Inject
    private TestingHelper testingHelper;

    @Inject
    private ObjectManagerHelper objectManager;

    /**
     * Set true only in beforeClose, and reported through isClosed.
     */
    private boolean isClosed = false;

    private HandlerWrapper handlerWrapper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isClosed = false;
        // Player callbacks are posted through this main-looper wrapper, which also receives this
        // activity as its ClosableEntity.
        handlerWrapper = new HandlerWrapper(this, new Handler(Looper.getMainLooper()), this);
        // YouTubeBaseActivity is not a RoboGuice activity, so the @Inject fields are filled by
        // hand here. This must run before testingHelper and the other injected fields are used
        // below.
        RoboGuice.injectMembers(getApplicationContext(), this);
        setContentView(R.layout.youtube_episode_activity);


        testingHelper.test(100, this, savedInstanceState);

        videoId = getIntent().getStringExtra("EXTRA_VIDEO_ID");
        // If either the key or the video id is null, the branch below shows a toast and finishes.
        developerKey = YoutubeChannelActivity.loadYoutubeDeveloperKey(this);
        showAdBeforeVideo = getIntent().getBooleanExtra(EXTRA_NEED_TO_SHOW_AD_VIDEO, false);
        playerView = (YouTubePlayerView) findViewById(R.id.youtube_player);
        playerOverlay = findViewById(R.id.youtube_player_overlay);
        playerOverlay.setVisibility(View.GONE);

        if (savedInstanceState == null) {
            //full preparing
            ObjectManagerHelper.Builder.create(this, objectManager, 3).
                    setStorageDAO(storageDAO).
                    prepareAll();
        } else {
            //only attach to reference already prepared objects
            ObjectManagerHelper.Builder.create(this, objectManager, 2).
                    setStorageDAO(storageDAO).
                    prepareAll();
        }

        //send broadcast start
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VideoActivity.VIDEO_START_ACTION));


        if ((videoId != null) && (developerKey != null)) {
            if (showAdBeforeVideo) {
                LogFactory.get().i(YoutubeEpisodeActivity.class, "need to show ad video");

                // Starts unpaused with no pending load, so the player loads as soon as the ad ends
                // unless onPause intervenes.
                paused = false;
                needLoadVideo = false;
                // Unlike VideoActivity, only the stored ad data is used, and there is no time
                // throttle.
                AdInterstitialData preRollVideoData = interstitialController.prefs().loadPageMasterAdVideoData();
                if (preRollVideoData != null) {
                    HashMap<String, Object> targetParams = preRollVideoData.mapParameters();
                    String siteId = preRollVideoData.getSiteId();
                    String partnerId = preRollVideoData.getPartnerId();
                    // Only RECEIVED answers SHOW. Failure, cannot-display and close all lead to
                    // startYoutubeVideo, and CLOSED records no play time.
                    interstitialController.createInterstitial(YOUTUBE_PRE_ROLL_VIDEO_TAG, this, targetParams, partnerId, siteId, new AdStatusListener() {
                        @Override
                        public int onStatusChanged(int newStatus, Object... params) {
                            int result = Status.SKIP;

                            String statusText = Status.print(newStatus);
                            switch (newStatus) {
                                case Status.RECEIVED:                     // Ad Interstitial loaded, need to show it.
                                    LogFactory.get().i(InterstitialController.class, statusText + ": Video Interstitial " + YOUTUBE_PRE_ROLL_VIDEO_TAG + " received, display");
                                    result = Status.SHOW;
                                    break;
                                case Status.FAILED_TO_RECEIVE:                     // Ad Interstitial failed to load.
                                    LogFactory.get().i(InterstitialController.class, "Fail to receive Video Interstitial (" + YOUTUBE_PRE_ROLL_VIDEO_TAG + ")");
                                    startYoutubeVideo();
                                    break;
                                case Status.CANNOT_DISPLAY:                     // Ad Interstitial cannot display
                                    LogFactory.get().i(InterstitialController.class, statusText + ": Fail to show Video Interstitial at " + YOUTUBE_PRE_ROLL_VIDEO_TAG);
                                    startYoutubeVideo();
                                    break;
                                case Status.DISPLAYED:                     // Ad Interstitial displayed
                                    LogFactory.get().i(InterstitialController.class, statusText + ": Ad Video Interstitial started at " + YOUTUBE_PRE_ROLL_VIDEO_TAG);
                                    break;
                                case Status.CLOSED:                     // Ad Interstitial disappear (finished)
                                    startYoutubeVideo();
                                    break;
                                default:
                                    LogFactory.get().i(InterstitialController.class, statusText + ": Video Interstitial " + YOUTUBE_PRE_ROLL_VIDEO_TAG + ", status does not processed");
                            }

                            return result;
                        }
                    });
                } else {
                    LogFactory.get().w(YoutubeEpisodeActivity.class, "There is no page master ad properties.");
                    startYoutubeVideo();
                }
            } else {
                LogFactory.get().i(YoutubeEpisodeActivity.class, "No need to show ad video - show youtube video.");
                startYoutubeVideo();
            }
        } else {
            Toast.makeText(this, "Fail to get video id or developer key id", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public boolean isClosed() {
        return isClosed;
    }

    /**
     * The player reports initialization asynchronously, and both outcomes are handled on the main
     * looper through handlerWrapper.
     */
    private void startYoutubeVideo() {
        LogFactory.get().i(YoutubeEpisodeActivity.class, "Show youtube video.");

        playerView.initialize(developerKey, new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                final YouTubePlayer player, final boolean wasRestored) {
                handlerWrapper.post(new Runnable() {
                    @Override
                    public void run() {
                        youtubePlayer = player;
                        // A restored player keeps its own state, so the video is loaded only on a
                        // fresh initialization.
                        if (!wasRestored) {
                            youtubePlayer = player;
                            // If the activity is paused when the player becomes ready, loading
                            // waits for onResume through needLoadVideo.
                            if (!paused) {
                                youtubePlayer.loadVideo(videoId);
                                needLoadVideo = false;
                            } else {
                                needLoadVideo = true;
                            }
                        }
                    }
                });
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult errorReason) {
                // Fall back to playing the video in a web page
                playerOverlay.setVisibility(View.VISIBLE);
                // The overlay is shown right away, and the web activity opens from the posted
                // runnable.
                handlerWrapper.post(new Runnable() {
                    @Override
                    public void run() {
                        openWebViewWithVideo("http://www.youtube.com/watch?v=" + videoId);
                    }
                });
            }
        });
    }

    private void openWebViewWithVideo(String url) {
        Intent activityIntent = new Intent();

        activityIntent.putExtra("content_url", url);
        // An empty title, because the watch page is shown with no header text.
        activityIntent.putExtra("content_title", "");
        activityIntent.setClass(this, FullScreenWebActivity.class);
        // Limiting the intent to this app's package keeps the target inside the app.
        activityIntent.setPackage(this.getPackageName());

        this.startActivityForResult(activityIntent, OPEN_WEB_ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including a cancel, also ends this activity, since the video was shown in
        // the web page.
        if (requestCode == OPEN_WEB_ACTIVITY_REQUEST_CODE) {
            beforeClose();
            finish();
        }
    }

    private boolean paused;
    private boolean needLoadVideo;

    @Override
    protected void onResume() {
        super.onResume();
        testingHelper.test(101, this);
        interstitialController.resume(getApplicationContext());
        paused = false;
        // Runs a load that was deferred while paused. It is skipped if the player was released in
        // the meantime.
        if (needLoadVideo) {
            needLoadVideo = false;
            if (youtubePlayer != null) {
                youtubePlayer.loadVideo(videoId);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // The player is paused only when it is actually playing.
        if ((youtubePlayer != null) && (youtubePlayer.isPlaying())) {
            youtubePlayer.pause();
        }
        // Finishing runs the full cleanup. A plain pause only records test point 103.
        if (isFinishing()) {
            beforeClose();
        } else {
            testingHelper.test(103, this);
        }
    }

    /**
     * After onActivityResult calls this and then finish, onPause calls it again. The null check
     * then skips release, and the stop broadcast is sent a second time.
     */
    private void beforeClose() {
        testingHelper.test(104, this);
        isClosed = true;
        if (youtubePlayer != null) {
            youtubePlayer.release();
            youtubePlayer = null;
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VideoActivity.VIDEO_STOP_ACTION));
    }

    @Override
    protected void onDestroy() {
        // The test hook runs before super.onDestroy, while the activity is still intact.
        testingHelper.test(105, this);
        super.onDestroy();
    }
}
