/*
 * Stand-in for the AdMarvel ad SDK (no ads): interstitial requests always fail with "no ad" and
 * nothing is ever displayed.
 */
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class AdMarvelInterstitialAds {

	public static final long RESPONSE_MILLIS = 100;

	private AdMarvelInterstitialAdListener listener;

	public interface AdMarvelInterstitialAdListener {
		void onReceiveInterstitialAd();

		void onFailedToReceiveInterstitialAd(int errorCode, String errorReason);

		void onInterstitialDisplayed();

		void onCloseInterstitialAd();
	}

	public AdMarvelInterstitialAds(Context context) {
	}

	public void setListener(AdMarvelInterstitialAdListener l) {
		this.listener = l;
	}

	/**
	 * There are no ads: the listener, if set, is told on the main looper, after a request's round
	 * trip of RESPONSE_MILLIS, that none came.
	 */
	public void requestNewInterstitialAd(Map<String, Object> targetParams, String partnerId, String siteId) {
		final AdMarvelInterstitialAdListener current = listener;
		if (current == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				current.onFailedToReceiveInterstitialAd(204, "No ad");
			}
		}, RESPONSE_MILLIS);
	}

	/** Nothing is ever received, so nothing can be shown. */
	public boolean displayInterstitial(Activity activity) {
		return false;
	}
}
