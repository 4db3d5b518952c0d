package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.view.LayoutInflater;

import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.google.inject.Inject;

import roboguice.inject.ContextSingleton;

/**
 * Makes the main screen's views from their layouts.
 */
@ContextSingleton
public class VerticalViewFactory {

	@Inject
	private Context context;

	@Inject
	private UiCalculations uiCalculations;

	public UiCalculations getUiCalculations() {
		return uiCalculations;
	}

	/**
	 * Inflates a layout whose root is a VerticalItemView, sized and initialized.
	 */
	public <T extends VerticalItemView> T create(int layoutId, int width, int height) {
		// Under erasure this cast checks only for VerticalItemView; a root of the wrong subclass
		// fails at the caller.
		@SuppressWarnings("unchecked")
		T view = (T) LayoutInflater.from(context).inflate(layoutId, null);
		view.setSize(width, height);
		view.initialize();
		return view;
	}
}
