/*
 * Inflates a current_master_page layout for one item of a CurrentMaster, sizes its image to a
 * third of the screen width and fills up to four text lines. It then starts an asynchronous
 * AtlasCache image load that sets the drawable when it arrives. The factory keeps only its inputs,
 * and each createPage call builds a new view.
 */
package com.mirabex.tunekast3.controllers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.axhive.cache.atlas.AtlasCache;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.models.CurrentMasterItem;

/**
 * Builds the view of one current master item: its image, a third of the screen wide, beside up
 * to four lines of text.
 */
public class CurrentMasterFactory {

	private final Context context;
	private final CurrentMaster master;
	private final AtlasCache atlasCache;
	private final int screenWidth;

	public CurrentMasterFactory(Context context, CurrentMaster master, AtlasCache atlasCache, int screenWidth) {
		this.context = context;
		this.master = master;
		this.atlasCache = atlasCache;
		this.screenWidth = screenWidth;
	}

	/**
	 * A null master or a missing item gives the page with every line GONE and the loading image.
	 */
	public View createPage(int index) {
		View page = LayoutInflater.from(context).inflate(R.layout.current_master_page, null);
		final ImageView imageView = (ImageView) page.findViewById(R.id.current_master_image);
		// Example: a 1080-pixel-wide screen gives a 360-pixel image.
		imageView.getLayoutParams().width = screenWidth / 3;

		CurrentMasterItem item = master == null ? null : master.getCurrentMasterItem(index);
		int[] lineIds = {R.id.current_master_line1, R.id.current_master_line2, R.id.current_master_line3,
				R.id.current_master_line4};
		String[] lines = item == null ? new String[4]
				: new String[] {item.getLine1(), item.getLine2(), item.getLine3(), item.getLine4()};
		for (int i = 0; i < lineIds.length; i++) {
			TextView line = (TextView) page.findViewById(lineIds[i]);
			// A null or empty line is set GONE, so it takes up no space in the layout.
			if (TextUtils.isEmpty(lines[i])) {
				line.setVisibility(View.GONE);
			} else {
				line.setText(lines[i]);
			}
		}
		if (item == null) {
			return page;
		}

		// Asks for a square image, screenWidth/3 on each side, keyed by the item's URL and MD5; a
		// main-looper Handler is passed so the ImageView is updated on the UI thread.
		atlasCache.loadOrGetDrawable(item.getCellImageUrl(), item.getCellImageMd5(), null, screenWidth / 3, screenWidth / 3,
				true, null, new AtlasCache.LoadDrawableCallback() {
					@Override
					public void loaded(Drawable drawable, Object token) {
						// A null drawable leaves whatever image the layout already shows.
						if (drawable != null) {
							imageView.setImageDrawable(drawable);
						}
					}
				}, new Handler(Looper.getMainLooper()));
		return page;
	}
}
