/*
 * Stand-in for the AdMarvel ad SDK (no ads): an empty banner that answers every request with
 * "no ad".
 */
package com.admarvel.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Map;

public class AdMarvelView extends LinearLayout {

	private AdMarvelViewListener listener;

	public interface AdMarvelViewListener {
		void onReceiveAd(AdMarvelView view);

		void onFailedToReceiveAd(AdMarvelView view, int errorCode, String errorReason);
	}

	public AdMarvelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(AdMarvelViewListener listener) {
		this.listener = listener;
	}

	/** There are no ads: the listener, if set, is told on the main looper that none came. */
	public void requestNewAd(Map<String, Object> targetParams, String partnerId, String siteId) {
		final AdMarvelViewListener current = listener;
		if (current == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				current.onFailedToReceiveAd(AdMarvelView.this, 204, "No ad");
			}
		});
	}
}
