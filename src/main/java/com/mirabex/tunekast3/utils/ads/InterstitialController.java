package com.mirabex.tunekast3.utils.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.mirabex.tunekast3.models.AdInterstitialData;

import java.util.HashMap;

/**
 * Requests interstitial (pre-roll video) ads and reports their progress as {@link Status} values;
 * also keeps the values the screens store about them.
 */
@Singleton
public class InterstitialController {

	private final Context context;

	private final Prefs prefs;

	@Inject
	public InterstitialController(Context context) {
		// The application context, because Prefs lives as long as this singleton, longer than any
		// screen.
		this.context = context.getApplicationContext();
		// Must come after context is set: the Prefs constructor reads it.
		prefs = new Prefs();
	}

	/**
	 * Each status reaches the listener as onStatusChanged(status, tag). A received ad is shown
	 * only when the listener answers {@link Status#SHOW}; if it then cannot be shown, the listener
	 * gets {@link Status#CANNOT_DISPLAY}.
	 */
	public void createInterstitial(final String tag, final Activity activity, HashMap<String, Object> targetParams,
			String partnerId, String siteId, final AdStatusListener listener) {
		// A new ad object per request, tied to the activity that will display it.
		final AdMarvelInterstitialAds ads = new AdMarvelInterstitialAds(activity);
		ads.setListener(new AdMarvelInterstitialAds.AdMarvelInterstitialAdListener() {
			@Override
			public void onReceiveInterstitialAd() {
				// Only an answer of SHOW displays the ad; SKIP or any other answer leaves it
				// unshown with no further status.
				if (notifyStatus(tag, listener, Status.RECEIVED) == Status.SHOW && !ads.displayInterstitial(activity)) {
					// Sent only when display was asked for and displayInterstitial returned false.
					notifyStatus(tag, listener, Status.CANNOT_DISPLAY);
				}
			}

			@Override
			public void onFailedToReceiveInterstitialAd(int errorCode, String errorReason) {
				// Code and reason are only logged; the listener gets FAILED_TO_RECEIVE without
				// them.
				LogFactory.get().w(InterstitialController.class, tag + ": error " + errorCode + " " + errorReason);
				notifyStatus(tag, listener, Status.FAILED_TO_RECEIVE);
			}

			@Override
			public void onInterstitialDisplayed() {
				notifyStatus(tag, listener, Status.DISPLAYED);
			}

			@Override
			public void onCloseInterstitialAd() {
				notifyStatus(tag, listener, Status.CLOSED);
			}
		});
		ads.requestNewInterstitialAd(targetParams, partnerId, siteId);
	}

	private int notifyStatus(String tag, AdStatusListener listener, int status) {
		LogFactory.get().i(InterstitialController.class, tag + ": " + Status.print(status));
		// The tag is the only extra param; the answer is used only after RECEIVED.
		return listener.onStatusChanged(status, tag);
	}

	/**
	 * Called from a screen's onResume; nothing has to be restored for later requests.
	 */
	public void resume(Context context) {
		// Logs only; no state changes.
		LogFactory.get().i(InterstitialController.class, "resumed, interstitials may be requested again");
	}

	public Prefs prefs() {
		return prefs;
	}

	/**
	 * The stored values, in the SharedPreferences named "interstitial".
	 */
	public class Prefs {

		private static final String PAGE_MASTER_AD_VIDEO_SITE_ID = "page_master_ad_video_site_id";
		private static final String PAGE_MASTER_AD_VIDEO_PARTNER_ID = "page_master_ad_video_partner_id";
		private static final String PAGE_MASTER_AD_VIDEO_PARAMETERS = "page_master_ad_video_parameters";

		private final SharedPreferences preferences;

		private final LongPreference videoEpisodePreRollVideoLastPlayTime;

		private final LongPreference episodePreRollVideoLastPlayTime;

		private Prefs() {
			preferences = context.getSharedPreferences("interstitial", Context.MODE_PRIVATE);
			videoEpisodePreRollVideoLastPlayTime = new LongPreference("video_episode_pre_roll_video_last_play_time");
			episodePreRollVideoLastPlayTime = new LongPreference("episode_pre_roll_video_last_play_time");
		}

		/**
		 * Null when nothing was saved.
		 */
		public AdInterstitialData loadPageMasterAdVideoData() {
			// Null only when all three keys are absent; any one present gives data with null for
			// the others.
			if (!preferences.contains(PAGE_MASTER_AD_VIDEO_SITE_ID)
					&& !preferences.contains(PAGE_MASTER_AD_VIDEO_PARTNER_ID)
					&& !preferences.contains(PAGE_MASTER_AD_VIDEO_PARAMETERS)) {
				return null;
			}
			AdInterstitialData data = new AdInterstitialData();
			data.setSiteId(preferences.getString(PAGE_MASTER_AD_VIDEO_SITE_ID, null));
			data.setPartnerId(preferences.getString(PAGE_MASTER_AD_VIDEO_PARTNER_ID, null));
			data.setParameters(preferences.getString(PAGE_MASTER_AD_VIDEO_PARAMETERS, null));
			return data;
		}

		/**
		 * Null removes the saved data. Null fields are not stored: a later load gives null for them,
		 * and null for the whole data when all three were null.
		 */
		public void savePageMasterAdVideoData(AdInterstitialData data) {
			// Putting a null string removes the key.
			preferences.edit()
					.putString(PAGE_MASTER_AD_VIDEO_SITE_ID, data == null ? null : data.getSiteId())
					.putString(PAGE_MASTER_AD_VIDEO_PARTNER_ID, data == null ? null : data.getPartnerId())
					.putString(PAGE_MASTER_AD_VIDEO_PARAMETERS, data == null ? null : data.getParameters())
					.commit();
		}

		/**
		 * Time of VideoActivity's last pre-roll ad, in milliseconds.
		 */
		public LongPreference videoEpisodePreRollVideoLastPlayTime() {
			return videoEpisodePreRollVideoLastPlayTime;
		}

		/**
		 * Time of the podcast player's last pre-roll ad, in milliseconds.
		 */
		public LongPreference episodePreRollVideoLastPlayTime() {
			return episodePreRollVideoLastPlayTime;
		}

		/**
		 * One stored long, 0 until set.
		 */
		public class LongPreference {

			private final String key;

			private LongPreference(String key) {
				this.key = key;
			}

			public long get() {
				// 0 when never set.
				return preferences.getLong(key, 0);
			}

			public void set(long value) {
				// commit() writes synchronously before returning.
				preferences.edit().putLong(key, value).commit();
			}
		}
	}
}
