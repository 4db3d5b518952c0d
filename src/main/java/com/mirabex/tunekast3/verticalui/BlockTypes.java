package com.mirabex.tunekast3.verticalui;

/**
 * The kinds of views the main screen's list shows, one view type each.
 */
public class BlockTypes {
	public static final int TYPE_CURRENT_MASTER = 0;
	public static final int TYPE_CELLS = 1;
	public static final int TYPE_RSS = 2;
	public static final int TYPE_TEXT_RSS = 3;
	public static final int TYPE_MORE = 4;
	/**
	 * Must stay one above the largest type, because the adapter returns it as its view type count.
	 */
	public static final int COUNT = 5;
}
