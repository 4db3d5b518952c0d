/*
 * A JsonDocument model holding a titled list of AdCellItem plus the destination and URL of a
 * "more" link, all filled through setters and addItem.
 */
package com.mirabex.tunekast3.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of ad cells with its title and "more" link.
 */
public class AdCellMaster extends JsonDocument {

	private static final long serialVersionUID = -8678708665782355643L;

	private String titleLayout;

	private String layoutMoreDest;

	private String layoutMoreUrl;

	/**
	 * Starts empty so addItem works at once; items keep the order in which they were added.
	 */
	private List<AdCellItem> items = new ArrayList<AdCellItem>();

	public void setTitleLayout(String titleLayout) {
		this.titleLayout = titleLayout;
	}

	public void setLayoutMoreDest(String layoutMoreDest) {
		this.layoutMoreDest = layoutMoreDest;
	}

	public void setLayoutMoreUrl(String layoutMoreUrl) {
		this.layoutMoreUrl = layoutMoreUrl;
	}

	public void addItem(AdCellItem item) {
		items.add(item);
	}
}
