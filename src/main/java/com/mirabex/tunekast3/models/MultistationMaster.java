/*
 * Holds a multistation document's station list and the settings read with it. Stations go into
 * items one at a time through addItem. getItems hands out that same list rather than a copy, so
 * changes made through either path show in both. The tab names stay null until setTabs is called.
 */
package com.mirabex.tunekast3.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The stations of a multistation app, with cache settings and the optional tab names.
 */
public class MultistationMaster extends JsonDocument {

	private static final long serialVersionUID = -4383242732320474320L;

	private int cachePeriod;

	private String listMd5;

	private String cachePollUrl;

	private long timeTaken;

	private String pageName;

	private long lastUpdateTime;

	private int lastPlayedStationId;

	/**
	 * Created together with the object, so addItem never meets a null list. An empty list means no
	 * station was added.
	 */
	private List<MultistationItem> items = new ArrayList<MultistationItem>();

	/**
	 * Null when the document has no tabs.
	 */
	private String[] tabs;

	/**
	 * Stores the value as given, with no range check.
	 */
	public void setCachePriod(int cachePeriod) {
		this.cachePeriod = cachePeriod;
	}

	public void setListMd5(String listMd5) {
		this.listMd5 = listMd5;
	}

	public void setCachePollUrl(String cachePollUrl) {
		this.cachePollUrl = cachePollUrl;
	}

	public void setTimeTaken(long timeTaken) {
		this.timeTaken = timeTaken;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setLastPlayedStationId(int lastPlayedStationId) {
		this.lastPlayedStationId = lastPlayedStationId;
	}

	public List<MultistationItem> getItems() {
		return items;
	}

	public void addItem(MultistationItem item) {
		items.add(item);
	}

	public String[] getTabs() {
		return tabs;
	}

	public void setTabs(String[] tabs) {
		this.tabs = tabs;
	}
}
