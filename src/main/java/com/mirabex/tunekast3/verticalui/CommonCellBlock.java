/*
 * Shows one list line holding three equal cells side by side, filled from the cell master that the
 * polling controller loaded from the page item's poll URL. createView builds the line's cell views
 * once. setupLoadingView hides them behind the loading drawable until the model arrives.
 * setupCompleteView then fills each cell from the item at its position, with images loaded through
 * the shared controller. Subclasses can add click extras through getAdditionalParameters.
 */
package com.mirabex.tunekast3.verticalui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.CommonCellItem;
import com.mirabex.tunekast3.models.CommonCellMaster;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.google.inject.Inject;

/**
 * A block of cells side by side, from the cell list at the page item's poll URL; multistation
 * content (7) switches station from its cells.
 */
public class CommonCellBlock extends PolledBlockItem<CommonCellMaster> {

	public static final int CELLS_PER_LINE = 3;

	@Inject
	protected MirabexHttpUtils mirabexHttpUtils;

	@Override
	public void load(String url, int caseOfLoading, DataCallback<CommonCellMaster> callback) {
		mirabexHttpUtils.get(CommonCellMaster.class, url, controller.getHandler(), callback);
	}

	@Override
	public int getType() {
		return BlockTypes.TYPE_CELLS;
	}

	@Override
	public VerticalItemView createView(VerticalViewFactory factory, BlockLine blockPosition) {
		UiCalculations calculations = factory.getUiCalculations();
		int width = getNearlyWidth(calculations);
		int height = getNearlyHeight(calculations);
		// Integer division drops the remainder: a width of 1000 gives cells of 333 at left margins
		// 0, 333 and 666, leaving 1 pixel unused on the right.
		int cellWidth = width / CELLS_PER_LINE;
		VerticalItemView view = new VerticalItemView(context);
		view.setLayoutParams(new AbsListView.LayoutParams(width, height));
		view.setSize(width, height);
		view.initialize();
		for (int i = 0; i < CELLS_PER_LINE; i++) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellWidth, height);
			params.leftMargin = i * cellWidth;
			view.addView(factory.create(R.layout.vertical_view_playlist_cell, cellWidth, height), params);
		}
		return view;
	}

	@Override
	protected void setupCompleteView(BlockLine blockPosition, VerticalItemView view) {
		// Resource 0 removes the loading drawable that setupLoadingView set on the same recycled
		// view.
		view.setBackgroundResource(0);
		CommonCellMaster master = pollingController.getModel();
		for (int i = 0; i < view.getChildCount(); i++) {
			VerticalViewPlaylistCell cell = (VerticalViewPlaylistCell) view.getChildAt(i);
			CommonCellItem item = master.getItem(i);
			cell.clearBlockData();
			cell.setData(blockPosition);
			// A null item for the position hides the cell instead of removing it, so the three
			// slots keep their places.
			cell.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
			if (item != null) {
				// The logical name is the page's layout content with the cell index appended, so
				// each cell's image gets its own name.
				setupCell(page.getLayoutContent() + i, cell, item, cell.getViewWidth(), cell.getViewHeight(), page.getStyle());
			}
		}
	}

	@Override
	protected void setupLoadingView(BlockLine blockPosition, VerticalItemView view) {
		// Each cell's old data is cleared and the cell hidden, since a recycled line may still
		// show cells from an earlier model.
		for (int i = 0; i < view.getChildCount(); i++) {
			((VerticalItemView) view.getChildAt(i)).clearBlockData();
			view.getChildAt(i).setVisibility(View.INVISIBLE);
		}
		view.setBackgroundResource(R.drawable.loading);
	}

	protected void setupCell(String logicalName, VerticalViewPlaylistCell cellView, CommonCellItem rawItem, int viewWidth, int viewHeight,
			int viewStyle) {
		cellView.setTitleText(rawItem.getCellText());
		cellView.setUrl(rawItem.getCellAtnUrl());
		cellView.setDestType(rawItem.getCellAtnDest());
		cellView.setViewText(rawItem.getCellText());
		cellView.setNextScreenTitle(page.getLayoutNxtScrnTitle());
		cellView.setContentType(page.getContentTypeId());
		cellView.setImgUrl(rawItem.getCellImg());
		cellView.setImgMd5(rawItem.getCellImgMd5());
		cellView.setAdditionalIntentParameters(getAdditionalParameters(rawItem));
		// An empty or null image URL skips the image request entirely.
		if (!TextUtils.isEmpty(rawItem.getCellImg())) {
			controller.loadImage(logicalName, rawItem.getCellImg(), rawItem.getCellImgMd5(), cellView.getImageView(),
					controller.getAtlasForViewStyle(viewStyle), viewWidth, viewHeight, false);
		}
	}

	/**
	 * Extras that a cell's click carries besides its own; none for plain cells.
	 */
	protected Bundle getAdditionalParameters(CommonCellItem rawItem) {
		return null;
	}
}
