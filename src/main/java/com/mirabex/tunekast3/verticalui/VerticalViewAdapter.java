package com.mirabex.tunekast3.verticalui;

import android.view.View;
import android.view.ViewGroup;

/**
 * The main screen's list adapter; for now only its helper for list rows, which other lists use
 * too.
 */
public class VerticalViewAdapter {

	/**
	 * Turns the drawing cache off on the view and, for a view group, on all its descendants.
	 */
	@SuppressWarnings("deprecation")
	public static void disableDrawingCaches(View view) {
		view.setDrawingCacheEnabled(false);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			group.setAnimationCacheEnabled(false);
			group.setAlwaysDrawnWithCacheEnabled(false);
			for (int i = 0; i < group.getChildCount(); i++) {
				disableDrawingCaches(group.getChildAt(i));
			}
		}
	}
}
