/*
 * Shows a share panel inside a given container: open inflates it with the track text, loads the
 * station logo through the image cache and wires share and cancel. The menu field is the only
 * state; it is non-null exactly while the panel is shown, and close removes it and hides the
 * container. Sharing starts a chooser with a plain-text intent built from the track, station and
 * app link, then closes the panel.
 */
package com.mirabex.tunekast3.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.axhive.cache.atlas.AtlasCache;

/**
 * The share menu: the track with its image, a share action that sends the track, station and app
 * link to another app, and a cancel action.
 */
public class ShareController {

	private final Activity activity;
	private final HandlerWrapper handlerWrapper;
	private final RelativeLayout container;
	private final AtlasCache atlasCache;
	private final String track;
	private final String logoUrl;
	private final String logoMd5;
	private final String appUrl;
	private final String station;

	/**
	 * Non-null only between open and close; isOpen reads this.
	 */
	private View menu;

	public ShareController(Activity activity, HandlerWrapper handlerWrapper, RelativeLayout container, AtlasCache atlasCache,
			String track, String logoUrl, String logoMd5, String appUrl, String station) {
		this.activity = activity;
		this.handlerWrapper = handlerWrapper;
		this.container = container;
		this.atlasCache = atlasCache;
		this.track = track;
		this.logoUrl = logoUrl;
		this.logoMd5 = logoMd5;
		this.appUrl = appUrl;
		this.station = station;
	}

	void open() {
		// Not attached on inflation; addView below places it once it is wired.
		menu = LayoutInflater.from(activity).inflate(R.layout.share_menu, container, false);
		((TextView) menu.findViewById(R.id.share_menu_track_text)).setText(track);
		final ImageView image = (ImageView) menu.findViewById(R.id.share_menu_image);
		// The logo arrives asynchronously on the wrapper's handler; a null drawable keeps the
		// layout's image.
		atlasCache.loadOrGetDrawable(logoUrl, logoMd5, null, null, null, false, null, new AtlasCache.LoadDrawableCallback() {
			@Override
			public void loaded(Drawable drawable, Object token) {
				if (drawable != null) {
					image.setImageDrawable(drawable);
				}
			}
		}, handlerWrapper.getHandler());
		menu.findViewById(R.id.share_menu_share_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		menu.findViewById(R.id.share_menu_cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		// The container is shown only after the panel is added.
		container.addView(menu);
		container.setVisibility(View.VISIBLE);
	}

	public boolean isOpen() {
		return menu != null;
	}

	void close() {
		// The null check lets close run more than once, as share and cancel both call it.
		if (menu != null) {
			container.removeView(menu);
			container.setVisibility(View.GONE);
			menu = null;
		}
	}

	private void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, track);
		// The text is formatted from track, station and app link in that order.
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, track, station, appUrl));
		// The chooser lets the user pick the target app each time.
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_title)));
		// The panel closes right after the chooser starts.
		close();
	}
}
