package com.mirabex.tunekast3.activities;

import com.mirabex.tunekast3.models.AdRequestProperties;

import java.util.List;

public class PodcastActivity {

	/**
	 * A page of the podcast list, with the URL of the next page and the banner that goes with it.
	 */
	public interface PodcastListItemProvider {

		List<? extends PodcastListItem> listGetItems();

		boolean listIsEol();

		String listGetNextListUrl();

		AdRequestProperties listGetAdProperties();

		/**
		 * Takes the next page: its items are added to this one's.
		 */
		void listCopy(PodcastListItemProvider src);

		String listPageName();
	}

	public interface PodcastListItem {
	}
}
