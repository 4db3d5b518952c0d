/*
 * Derives pixel sizes from the current display width: paddings, and in setup the width, height or
 * margins of a view, chosen by a resource-id key.
 */
package com.mirabex.tunekast3.utils.calculations;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mirabex.tunekast3.R;

import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Sizes the screens work out from the display.
 */
@Singleton
public class UiCalculations {

	private final Context context;

	@Inject
	public UiCalculations(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * In pixels.
	 */
	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getVerticalUiViewPaddingWidth() {
		// E.g. a 1080-pixel width gives 13, because integer division drops the fraction.
		return getScreenWidth() / 80;
	}

	public int getVerticalUiViewPaddingHeight() {
		// Also based on the width, not the height, so both paddings are equal.
		return getScreenWidth() / 80;
	}

	/**
	 * Sizes the view by the rule the key names (a resource id), as a share of the screen width.
	 */
	public void setup(int key, View view) {
		// The view must already have layout params; they are changed in place and then set back,
		// so the view is laid out again.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int width = getScreenWidth();
		switch (key) {
			case R.id.player_play_button_layout:
				// With a 1080-pixel width the play button is 216 pixels square, and the skip
				// button below is 135.
				params.width = width / 5;
				params.height = width / 5;
				break;
			case R.id.ui_podcast_player_skip_button:
				params.width = width / 8;
				params.height = width / 8;
				break;
			case R.id.ui_podcast_seek_controls_height:
				params.height = width / 8;
				break;
			case R.id.player_progress_bar:
				params.width = width / 2;
				break;
			// The margin cases need MarginLayoutParams; any other params make the cast throw
			// ClassCastException.
			case R.id.ui_main_player_button_left_margin:
				((ViewGroup.MarginLayoutParams) params).leftMargin = width / 40;
				break;
			case R.id.ui_main_player_button_right_margin:
				((ViewGroup.MarginLayoutParams) params).rightMargin = width / 40;
				break;
			case R.id.ui_main_player_button_layout_width:
				params.width = width / 6;
				break;
			case R.id.ui_main_player_button_size:
			case R.id.menu_station_image:
				params.width = width / 10;
				params.height = width / 10;
				break;
			case R.id.menu_header:
				params.height = width / 4;
				break;
			case R.id.ui_podcast_next_prev_margin:
				((ViewGroup.MarginLayoutParams) params).leftMargin = width / 20;
				((ViewGroup.MarginLayoutParams) params).rightMargin = width / 20;
				break;
		}
		// A key with no matching case leaves the params unchanged but still sets them.
		view.setLayoutParams(params);
	}
}
