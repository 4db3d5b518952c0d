package com.mirabex.tunekast3.utils.calculations;

import android.content.Context;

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
}
