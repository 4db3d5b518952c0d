/*
 * Adds one always-complete line that shows the page item's title in the text RSS layout, with no
 * loading step.
 */
package com.mirabex.tunekast3.verticalui;

import android.widget.AbsListView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;

/**
 * The block that PageMasterParser adds while FEATURE_TEST_BLOCK is on: its title as text, with
 * nothing to load.
 */
public class TestingBlock extends BlockItem {

	@Override
	public boolean isComplete() {
		// Always true, so the adapter never shows a loading view for this block.
		return true;
	}

	@Override
	public void updateContent(HandlerWrapper handler) {
	}

	@Override
	public int getType() {
		// Sharing the text RSS type means any recycled view is a text RSS cell, which the cast in
		// setupCompleteView relies on.
		return BlockTypes.TYPE_TEXT_RSS;
	}

	@Override
	public VerticalItemView createView(VerticalViewFactory factory, BlockLine blockPosition) {
		UiCalculations calculations = factory.getUiCalculations();
		// The line spans the full screen width, and its height is a quarter of it.
		int height = calculations.getScreenWidth() / 4;
		VerticalItemView view = factory.create(R.layout.vertical_view_text_rss_cell, calculations.getScreenWidth(), height);
		view.setLayoutParams(new AbsListView.LayoutParams(calculations.getScreenWidth(), height));
		return view;
	}

	@Override
	protected void setupCompleteView(BlockLine blockPosition, VerticalItemView view) {
		VerticalViewTextRssCell cell = (VerticalViewTextRssCell) view;
		cell.setContentText(page.getLayoutTitle());
		cell.setContentStyle(page.getStyle());
		cell.setIsLoading(false);
	}

	@Override
	protected void setupLoadingView(BlockLine blockPosition, VerticalItemView view) {
	}
}
