package com.mirabex.tunekast3.verticalui;

import android.content.Context;

import com.mirabex.tunekast3.models.PageMasterItem;

import roboguice.RoboGuice;

/**
 * Makes the main screen's block for each page master item, by its content type.
 */
public class BlockController {

	/**
	 * The block for the item, injected and initialized; null for a content type that the main
	 * screen does not show.
	 */
	public static BlockItem createBlock(Context context, PageMasterItem page) {
		BlockItem block;
		// Only these types get a block; ID_UNKNOWN and any other id return null.
		switch (page.getContentTypeId()) {
			case BlockContentTypes.ID_CURRENT_MASTER:
				block = new CurrentMasterBlock();
				break;
			case BlockContentTypes.ID_PODCAST:
				block = new PodcastBlock();
				break;
			case BlockContentTypes.ID_CELLS:
			case BlockContentTypes.ID_MULTISTATION:
				block = new CommonCellBlock();
				break;
			case BlockContentTypes.ID_RSS:
			case BlockContentTypes.ID_RSS_WEATHER:
			case BlockContentTypes.ID_RSS_TRAFFIC:
				block = new RssBlock();
				break;
			case BlockContentTypes.ID_TESTING:
				block = new TestingBlock();
				break;
			default:
				return null;
		}
		// Injection comes before setPage and initialize, so injected fields are set when
		// initialize runs.
		RoboGuice.injectMembers(context, block);
		// Set before initialize, so initialize can read the page.
		block.setPage(page);
		block.initialize(context);
		return block;
	}

	/**
	 * The content types of the main screen's blocks: the layout_content name of a page item and the
	 * id it gets.
	 */
	public static class BlockContentTypes {
		public static final int ID_UNKNOWN = 0;
		public static final String NAME_CURRENT_MASTER = "current_master";
		public static final int ID_CURRENT_MASTER = 1;
		public static final String NAME_PODCAST = "podcast";
		public static final int ID_PODCAST = 2;
		public static final String NAME_CELLS = "cells";
		public static final int ID_CELLS = 3;
		public static final String NAME_RSS = "rss";
		public static final int ID_RSS = 4;
		public static final String NAME_TESTING = "testing";
		public static final int ID_TESTING = 5;
		public static final String NAME_MULTISTATION = "multistation";
		public static final int ID_MULTISTATION = 7;
		public static final String NAME_RSS_WEATHER = "rss_weather";
		public static final int ID_RSS_WEATHER = 12;
		public static final String NAME_RSS_TRAFFIC = "rss_traffic";
		public static final int ID_RSS_TRAFFIC = 13;

		/**
		 * NAMES and IDS are parallel arrays: the entries at each index must match, and a new type
		 * goes into both at the same index.
		 */
		private static final String[] NAMES = { NAME_CURRENT_MASTER, NAME_PODCAST, NAME_CELLS, NAME_RSS, NAME_TESTING,
				NAME_MULTISTATION, NAME_RSS_WEATHER, NAME_RSS_TRAFFIC };
		private static final int[] IDS = { ID_CURRENT_MASTER, ID_PODCAST, ID_CELLS, ID_RSS, ID_TESTING, ID_MULTISTATION,
				ID_RSS_WEATHER, ID_RSS_TRAFFIC };

		/**
		 * Names match without regard to case; an unknown or null name gives ID_UNKNOWN.
		 */
		public static int getIdByName(String name) {
			for (int i = 0; i < NAMES.length; i++) {
				// Called on the constant, so a null name just fails to match.
				if (NAMES[i].equalsIgnoreCase(name)) {
					return IDS[i];
				}
			}
			return ID_UNKNOWN;
		}
	}
}
