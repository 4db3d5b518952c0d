/*
 * Exposes one podcast list row to PodcastActivity through its PodcastListItem interface. The
 * setters store strings as given, and each listGet method returns one of them unchanged: lineName
 * as the title, lineDescription as the description, nxtScrnUrl as the next screen url and viewType
 * as the view type.
 */
package com.mirabex.tunekast3.models;

import com.mirabex.tunekast3.activities.PodcastActivity;

import java.io.Serializable;

/**
 * One row of a podcast list page.
 */
public class PodcastItem implements Serializable, PodcastActivity.PodcastListItem {

	private static final long serialVersionUID = -2145833663982895930L;

	private String lineName;
	private String lineDescription;

	private String nxtScrnUrl;

	private String viewType;

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public void setLineDescription(String lineDescription) {
		this.lineDescription = lineDescription;
	}

	public void setNxtScrnUrl(String nxtScrnUrl) {
		this.nxtScrnUrl = nxtScrnUrl;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	@Override
	public String listGetTitle() {
		return lineName;
	}

	@Override
	public String listGetDescription() {
		return lineDescription;
	}

	@Override
	public String listGetNextScreenUrl() {
		return nxtScrnUrl;
	}

	@Override
	public String listGetViewType() {
		return viewType;
	}
}
