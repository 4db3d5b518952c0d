/*
 * Adapts the controller's line list to a ListView, asking each line's block for the view type, a
 * new view and its contents. Views are recycled per type, so a block's createView runs only when
 * no view of its type is free.
 */
package com.mirabex.tunekast3.verticalui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirabex.tunekast3.R;

import java.util.List;

/**
 * The main screen's list: each line's block fills its view, with the loading view until the block
 * is complete; a block's "more" line is a VerticalViewMoreCell.
 */
public class VerticalViewAdapter extends BaseAdapter {

	private final List<BlockLine> lines;

	private final VerticalViewFactory factory;

	public VerticalViewAdapter(List<BlockLine> lines, VerticalViewFactory factory) {
		this.lines = lines;
		this.factory = factory;
	}

	@Override
	public int getCount() {
		return lines.size();
	}

	@Override
	public Object getItem(int position) {
		return lines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// ListView keeps one recycle pool per type; each type that getItemViewType returns must be
		// below this count.
		return BlockTypes.COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		BlockLine line = lines.get(position);
		return line.isMore() ? BlockTypes.TYPE_MORE : line.getBlock().getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlockLine line = lines.get(position);
		BlockItem block = line.getBlock();
		if (line.isMore()) {
			// A recycled view arrives only for the same type, so the cast holds; a new more cell
			// is created with a size of 0 by 0.
			VerticalViewMoreCell more = convertView != null ? (VerticalViewMoreCell) convertView
					: factory.<VerticalViewMoreCell> create(R.layout.vertical_view_more_cell, 0, 0);
			more.clearBlockData();
			more.setData(line);
			block.setupMoreView(more);
			return more;
		}
		VerticalItemView view = (VerticalItemView) convertView;
		if (view == null) {
			view = block.createView(factory, line);
			// Drawing caches are turned off once, when the view is created; recycled views keep
			// that setting.
			disableDrawingCaches(view);
		}
		view.setData(line);
		// The same view switches between the loading and complete setups as the block's state
		// changes.
		if (block.isComplete()) {
			block.setupCompleteView(line, view);
		} else {
			block.setupLoadingView(line, view);
		}
		return view;
	}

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
