package com.mirabex.tunekast3.verticalui;

import android.content.Context;

import com.mirabex.tunekast3.models.PageMasterItem;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;

import java.util.ArrayList;

/**
 * One block of the main screen, made from a page master item: its lines, the views that show
 * them, and the loading of its content.
 */
public abstract class BlockItem {

	/**
	 * Null until initialize runs.
	 */
	protected Context context;

	/**
	 * Set through setPage before initialize; createBlockPositions and the size methods read it.
	 */
	protected PageMasterItem page;

	public void setPage(PageMasterItem page) {
		this.page = page;
	}

	public PageMasterItem getPage() {
		return page;
	}

	public void initialize(Context context) {
		this.context = context;
	}

	public abstract boolean isComplete();

	public abstract VerticalItemView createView(VerticalViewFactory factory, BlockLine blockPosition);

	protected abstract void setupCompleteView(BlockLine blockPosition, VerticalItemView view);

	protected abstract void setupLoadingView(BlockLine blockPosition, VerticalItemView view);

	/**
	 * Starts loading the block's content; the block asks for a redraw when it has changed.
	 */
	public abstract void updateContent(HandlerWrapper handler);

	/**
	 * The view type of the block's lines, one of BlockTypes.
	 */
	public abstract int getType();

	/**
	 * Stops what updateContent started.
	 */
	public void release() {
	}

	/**
	 * The block's rows, then a "more" line when the page item has a more URL.
	 */
	public ArrayList<BlockLine> createBlockPositions(UiCalculations calculations) {
		ArrayList<BlockLine> lines = new ArrayList<BlockLine>();
		for (int i = 0; i < getLineCount(); i++) {
			// Row lines are numbered 0 to getLineCount()-1; the more line takes the next number.
			lines.add(new BlockLine(this, i, false));
		}
		// The more URL must not be null here; an empty one means no more line.
		if (page.getAnyLayoutMoreUrl().length() > 0) {
			lines.add(new BlockLine(this, lines.size(), true));
		}
		return lines;
	}

	/**
	 * One line by default; a block with more rows overrides this.
	 */
	protected int getLineCount() {
		return 1;
	}

	protected int getNearlyWidth(UiCalculations calculations) {
		return calculations.getScreenWidth();
	}

	/**
	 * Style 1 is the large one.
	 */
	protected int getNearlyHeight(UiCalculations calculations) {
		// E.g. 1080 px wide gives 540 px for style 1 and 360 px for any other style.
		return calculations.getScreenWidth() / (page.getStyle() == 1 ? 2 : 3);
	}

	void setupMoreView(VerticalViewMoreCell more) {
		more.setUrl(page.getAnyLayoutMoreUrl());
		more.setDestType(page.getLayoutMoreDest());
		// The next screen's title also serves as the more line's text.
		more.setLine1(page.getLayoutNxtScrnTitle());
		more.setNextScreenTitle(page.getLayoutNxtScrnTitle());
	}
}
