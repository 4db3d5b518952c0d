package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import roboguice.RoboGuice;

/**
 * A view of the main screen's list, showing one line of a block.
 */
public class VerticalItemView extends RelativeLayout {

	/**
	 * Null until initialize() runs.
	 */
	protected VerticalUiController controller;

	/**
	 * The line shown, set by the list before the block fills the view.
	 */
	protected BlockLine data;

	/**
	 * Both sizes are what setSize recorded, zero until then; they are not measured sizes.
	 */
	private int viewWidth;

	private int viewHeight;

	public VerticalItemView(Context context) {
		super(context);
	}

	public VerticalItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Called once the view and its children exist.
	 */
	public void initialize() {
		// Taken from the context's injector; as a ContextSingleton it is the same controller the
		// screen uses.
		controller = RoboGuice.getInjector(getContext()).getInstance(VerticalUiController.class);
	}

	public void setSize(int viewWidth, int viewHeight) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public void setData(BlockLine data) {
		this.data = data;
	}

	/**
	 * Forgets what the view showed before it shows another item; subclasses clear their fields.
	 */
	public void clearBlockData() {
	}
}
