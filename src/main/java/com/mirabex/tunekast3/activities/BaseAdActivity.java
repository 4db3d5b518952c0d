package com.mirabex.tunekast3.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.admarvel.android.ads.AdMarvelView;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.models.AdRequestProperties;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.ui.UiManager;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.JSONSharedPreferencesStorage;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.PodcastDownloader;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import roboguice.activity.RoboActivity;

/**
 * The base of the app's screens: the shared singletons, a handler, auto-close after idle time, the
 * loading indicator, the ad banner, save and restore of the screen's model, the receiver that opens
 * other screens, and the test points 100 (created), 101 (resumed), 103 (paused), 104 (finishing)
 * and 105 (destroyed).
 */
public class BaseAdActivity extends RoboActivity {

	public static final String SHARED_PAGE_MASTER_AD_PROPERTIES = "SHARED_PAGE_MASTER_AD_PROPERTIES";

	@Inject
	protected TestingHelper testingHelper;

	@Inject
	protected StorageDAO storageDAO;

	@Inject
	protected MirabexHttpUtils mirabexHttpUtils;

	@Inject
	protected UiCalculations uiCalculations;

	@Inject
	protected InterstitialController interstitialController;

	@Inject
	protected AudioServiceController audioServiceController;

	@Inject
	protected DataManager dataManager;

	@Inject
	protected PodcastDownloader podcastDownloader;

	@Inject
	protected UiManager uiManager;

	protected SharedPreferences preferences;

	protected HandlerWrapper handlerWrapper;

	protected AutoCloseController autoCloseController;

	/**
	 * Opens the screens that the screen's menu, cells and links name, while it is resumed.
	 */
	private NavigationReceiver navigationReceiver;

	/**
	 * The banner's properties; null makes the next banner request ask createAdBannerProperties again.
	 */
	protected AdRequestProperties requestPropertiesCache;

	/**
	 * Each refresh requests a new banner, then schedules the next one after one poll time, because
	 * the delay is 0.
	 */
	private final Runnable adBannerRefresh = new Runnable() {
		@Override
		public void run() {
			initializeAdBanner();
			startAdBannerTimer(0, "poll");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		handlerWrapper = new HandlerWrapper(this, new Handler(Looper.getMainLooper()), this);
		// The resource is in seconds. For example, 300 gives 300000 ms. The 1000L makes the
		// product a long.
		autoCloseController = new AutoCloseController(this, getResources().getInteger(R.integer.auto_close_idle_seconds) * 1000L);
		navigationReceiver = new NavigationReceiver(this);
		// Runs only when the screen is recreated. A subclass calls super.onCreate first, so its
		// model is back before it sets up views.
		if (savedInstanceState != null) {
			onRestore();
		}
		// Test point 100 receives the saved state, which is null on a fresh start.
		testingHelper.test(100, this, savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		testingHelper.test(101, this);
		// Registered only between resume and pause, so a screen in the background never opens
		// screens from these broadcasts.
		LocalBroadcastManager.getInstance(this).registerReceiver(navigationReceiver, NavigationReceiver.createFilter());
		// The refresh restarts only when properties are already cached. With delay 0, the first
		// refresh comes after one poll time.
		if (requestPropertiesCache != null) {
			startAdBannerTimer(0, "resume");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(navigationReceiver);
		// A paused screen neither closes itself nor keeps requesting banners. Nothing here starts
		// the auto-close timer again on resume.
		autoCloseController.cancelTimer();
		handlerWrapper.getHandler().removeCallbacks(adBannerRefresh);
		// 104 when the screen is finishing, 103 when it is only leaving the foreground.
		testingHelper.test(isFinishing() ? 104 : 103, this);
	}

	@Override
	protected void onDestroy() {
		// Fired before super.onDestroy, while the screen is still whole.
		testingHelper.test(105, this);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		onSave();
	}

	/**
	 * Keeps the screen's model through StorageDAO when the screen may be recreated.
	 */
	protected void onSave() {
	}

	/**
	 * Brings the model back, before a recreated screen sets itself up.
	 */
	protected void onRestore() {
	}

	public HandlerWrapper getHandlerWrapper() {
		return handlerWrapper;
	}

	protected String getMyName() {
		return getClass().getSimpleName();
	}

	/**
	 * Auto-close waits while this is false.
	 */
	protected boolean isPlayerStopped() {
		return audioServiceController.isPausedOrStopped();
	}

	protected void showIndicator(ImageView indicator) {
		// Pivots on the view's centre and turns once per second, repeating until hideIndicator
		// clears it.
		RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setDuration(1000);
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setInterpolator(new LinearInterpolator());
		indicator.setVisibility(View.VISIBLE);
		indicator.startAnimation(rotation);
	}

	protected void hideIndicator(ImageView indicator) {
		// The rotation repeats forever, so it must be cleared, not only hidden.
		indicator.clearAnimation();
		indicator.setVisibility(View.GONE);
	}

	protected void makeTransparentListOnMotorola(ListView listView) {
		// Applies only on devices whose manufacturer is motorola. The constant is the receiver, so
		// a null manufacturer simply does not match.
		if ("motorola".equalsIgnoreCase(Build.MANUFACTURER)) {
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setOverscrollFooter(null);
		}
	}

	/**
	 * A tap anywhere on the area acts as a tap on its button.
	 */
	protected void expandTouchArea(View area, final Button button) {
		area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// performClick runs the button's own click listener, so the area and the button
				// behave the same.
				button.performClick();
			}
		});
	}

	/**
	 * Null means the screen has no banner, and initializeAdBanner does nothing.
	 */
	protected AdMarvelView getAdMarvelView() {
		return null;
	}

	protected ViewGroup getAdBannerContainer() {
		return null;
	}

	/**
	 * The page master's banner, as the main screen keeps it.
	 */
	protected AdRequestProperties createAdBannerProperties() {
		// Read from the key under which MainActivity.keepAdSettings stores the page master's
		// properties.
		return (AdRequestProperties) JSONSharedPreferencesStorage.get(SHARED_PAGE_MASTER_AD_PROPERTIES, AdRequestProperties.class, preferences);
	}

	/**
	 * Requests a banner for the screen's banner view; the container shows only while an ad is there.
	 */
	protected void initializeAdBanner() {
		AdMarvelView adView = getAdMarvelView();
		if (adView == null) {
			return;
		}
		final ViewGroup container = getAdBannerContainer();
		// The cache is filled lazily. createAdBannerProperties is asked only when the cache is
		// null, on the first request or after a screen clears it.
		if (requestPropertiesCache == null) {
			requestPropertiesCache = createAdBannerProperties();
		}
		AdRequestProperties properties = requestPropertiesCache;
		// Without properties the container stays hidden and no ad is requested.
		if (properties == null) {
			container.setVisibility(View.GONE);
			return;
		}
		adView.setListener(new AdMarvelView.AdMarvelViewListener() {
			@Override
			public void onReceiveAd(AdMarvelView view) {
				container.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailedToReceiveAd(AdMarvelView view, int errorCode, String errorReason) {
				LogFactory.get().i(BaseAdActivity.class, getMyName() + ": no banner (" + errorCode + " " + errorReason + ")");
				container.setVisibility(View.GONE);
			}
		});
		// The request uses the cached properties, so later changes to the stored ones take effect
		// only after the cache is cleared.
		adView.requestNewAd(AdInterstitialData.mapParameters(properties.getAdParameters()), properties.getPartnerId(), properties.getSiteId());
	}

	/**
	 * Refreshes the banner every poll time of its properties, the first time after the given delay
	 * in seconds, or after one poll time when the delay is 0.
	 */
	protected void startAdBannerTimer(int delay, String reason) {
		Handler handler = handlerWrapper.getHandler();
		handler.removeCallbacks(adBannerRefresh);
		// With no properties or a poll time of 0 or less, nothing is scheduled. Any pending
		// refresh has already been removed above.
		long pollTime = requestPropertiesCache == null ? 0 : requestPropertiesCache.getPollTime();
		if (pollTime > 0) {
			LogFactory.get().i(BaseAdActivity.class, getMyName() + ": banner refresh timer (" + reason + ")");
			// Both values are in seconds. Poll 30 with delay 0 gives 30000 ms, and delay 5 gives
			// 5000 ms.
			handler.postDelayed(adBannerRefresh, (delay > 0 ? delay : pollTime) * 1000L);
		}
	}
}
