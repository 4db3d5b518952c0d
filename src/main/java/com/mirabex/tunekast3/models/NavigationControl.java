/*
 * Holds a navigation menu's settings: an element count, a display time, four background images
 * each given as a URL plus an MD5, a polling URL and interval, and two menu item lists. The
 * counting methods read menuItems, while findByName searches menuItemsWithoutAd, so whoever fills
 * the object has to set both lists. The JsonStorable methods only store and return a JSON string
 * and a load-complete flag. equals compares two instances field by field and logs an error when
 * they differ.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;
import android.text.TextUtils;

import com.mirabex.tunekast3.utils.JsonStorable;
import com.axhive.logging.LogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Navigation control model
 * 
 */
public class NavigationControl implements Serializable, JsonStorable {
	private static final long serialVersionUID = -7622854972358377623L;

	public static final String CLOSE_BACKGROUND_NAME = "close_background_name";
	public static final String CONTROL_BACKGROUND_NAME = "control_background_name";
	public static final String SEMI_BACKGROUND_NAME = "semi_background_name";
	public static final String BACKGROUND_NAME = "background_name";

	private int elementCount;
	private int displayTime;
	private String backgroundUrl;
	private String backgroundMd5;
	private String closeBackgroundUrl;
	private String closeBackgroundMd5;
	private String semiBackgroundUrl;
	private String semiBackgroundMd5;
	private String controlBackgroundUrl;
	private String controlBackgroundMd5;

	/**
	 * Starts as an empty list, but setMenuItems can replace it with null. getSize and
	 * getSizeWithoutAd check for null, while getCountOfNonEmptyItems and equals expect a non-null
	 * list.
	 */
	private ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
	/**
	 * Separate list that findByName searches. Nothing in this class derives it from menuItems, so
	 * it holds whatever setMenuItemsWithoutAd last stored.
	 */
	private ArrayList<MenuItem> menuItemsWithoutAd = new ArrayList<MenuItem>();
	private String pollingUrl;
	private int pollingTime;

	private boolean isLoadComplete;
	private String jsonData;

	@Override
	public boolean getLoadComplete() {
		return isLoadComplete;
	}

	@Override
	public void setLoadComplete(boolean isLoadComplete) {
		this.isLoadComplete = isLoadComplete;
	}

	@Override
	public String getJsonData(Context context) {
		return this.jsonData;
	}

	@Override
	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	/**
	 * Count of top level elemnts
	 * 
	 * @return count
	 */
	public int getElementCount() {
		return elementCount;
	}

	/**
	 * Count of top level elements
	 * 
	 * @param elementCount
	 */
	public void setElementCount(int elementCount) {
		this.elementCount = elementCount;
	}

	/**
	 * Display time
	 * 
	 * @return displayTime
	 */
	public int getDisplayTime() {
		return displayTime;
	}

	/**
	 * Display time
	 * 
	 * @param displayTime
	 */
	public void setDisplayTime(int displayTime) {
		this.displayTime = displayTime;
	}

	/**
	 * Background URL
	 * 
	 * @return backgroundUrl
	 */
	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	/**
	 * Backgound URL
	 * 
	 * @param backgroundUrl
	 */
	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}

	/**
	 * Close background URL
	 * 
	 * @return
	 */
	public String getCloseBackgroundUrl() {
		return closeBackgroundUrl;
	}

	/**
	 * Close background URL
	 * 
	 * @param closeBackgroundUrl
	 */
	public void setCloseBackgroundUrl(String closeBackgroundUrl) {
		this.closeBackgroundUrl = closeBackgroundUrl;
	}

	/**
	 * Close background MD5 hash
	 * 
	 * @return
	 */
	public String getCloseBackgroundMd5() {
		return closeBackgroundMd5;
	}

	/**
	 * Close background MD5 hash
	 * 
	 * @param closeBackgroundMd5
	 */
	public void setCloseBackgroundMd5(String closeBackgroundMd5) {
		this.closeBackgroundMd5 = closeBackgroundMd5;
	}

	/**
	 * Get semi background URL
	 * 
	 * @return semiBackgroundUrl
	 */
	public String getSemiBackgroundUrl() {
		return semiBackgroundUrl;
	}

	/**
	 * Set semi background URL
	 * 
	 * @param semiBackgroundUrl
	 */
	public void setSemiBackgroundUrl(String semiBackgroundUrl) {
		this.semiBackgroundUrl = semiBackgroundUrl;
	}

	/**
	 * Get semi background MD5
	 * 
	 * @return semiBackgroundMd5
	 */
	public String getSemiBackgroundMd5() {
		return semiBackgroundMd5;
	}

	/**
	 * Set semi background MD5
	 * 
	 * @param semiBackgroundMd5
	 */
	public void setSemiBackgroundMd5(String semiBackgroundMd5) {
		this.semiBackgroundMd5 = semiBackgroundMd5;
	}

	/**
	 * Get control background URL
	 * 
	 * @return controlBackgroundUrl
	 */
	public String getControlBackgroundUrl() {
		return controlBackgroundUrl;
	}

	/**
	 * Set control background URL
	 * 
	 * @param controlBackgroundUrl
	 */
	public void setControlBackgroundUrl(String controlBackgroundUrl) {
		this.controlBackgroundUrl = controlBackgroundUrl;
	}

	/**
	 * Get control background MD5
	 * 
	 * @return
	 */
	public String getControlBackgroundMd5() {
		return controlBackgroundMd5;
	}

	public void setControlBackgroundMd5(String controlBackgroundMd5) {
		this.controlBackgroundMd5 = controlBackgroundMd5;
	}

	/**
	 * Background MD5 hash
	 * 
	 * @return backgroundMd5
	 */
	public String getBackgroundMd5() {
		return backgroundMd5;
	}

	/**
	 * Background MD5 hash
	 * 
	 * @param backgroundMd5
	 */
	public void setBackgroundMd5(String backgroundMd5) {
		this.backgroundMd5 = backgroundMd5;
	}

	/**
	 * Items of the menu
	 * 
	 * @return menuItems
	 */
	public ArrayList<MenuItem> getMenuItems() {
		return menuItems;
	}

	/**
	 * Items of the menu
	 * 
	 * @param menuItems
	 */
	public void setMenuItems(ArrayList<MenuItem> menuItems) {
		// Keeps the caller's list object itself, so later changes the caller makes to that list
		// show up here.
		this.menuItems = menuItems;
	}

	public ArrayList<MenuItem> getMenuItemsWithoutAd() {
		return menuItemsWithoutAd;
	}

	public void setMenuItemsWithoutAd(ArrayList<MenuItem> menuItemsWithoutAd) {
		this.menuItemsWithoutAd = menuItemsWithoutAd;
	}

	/**
	 * Counts every entry in menuItems, ads and "empty" entries included; a null list gives 0.
	 */
	public int getSize() {
		int result = 0;
		if (menuItems != null) {
			result = menuItems.size();
		}
		return result;
	}

	/**
	 * Counts menuItems entries whose name is not exactly "ad", case-sensitive. For example, names
	 * news, ad, music give 2. It reads menuItems, not menuItemsWithoutAd, and every item needs a
	 * non-null name.
	 */
	public int getSizeWithoutAd() {
		int count = 0;

		if (menuItems != null) {
			for (int i = 0; i < menuItems.size(); i++) {
				if (!menuItems.get(i).getName().equals("ad")) {
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * @return the pollingTime
	 */
	public int getPollingTime() {
		return pollingTime;
	}

	/**
	 * @param pollingTime
	 *            the pollingTime to set
	 */
	public void setPollingTime(int pollingTime) {
		this.pollingTime = pollingTime;
	}

	/**
	 * @return the pollingUrl
	 */
	public String getPollingUrl() {
		return pollingUrl;
	}

	/**
	 * @param pollingUrl
	 *            the pollingUrl to set
	 */
	public void setPollingUrl(String pollingUrl) {
		this.pollingUrl = pollingUrl;
	}

	/**
	 * Retuns count of non empty MenuItems.
	 * 
	 * @return
	 */
	public int getCountOfNonEmptyItems() {
		int counter = 0;
		// Skips only items named exactly "empty", so names a, empty, b give 2. getName().equals is
		// called directly, so each name must be non-null.
		for (int i = 0; i < menuItems.size(); i++) {
			if (!(menuItems.get(i).getName().equals("empty"))) {
				counter++;
			}
		}
		return counter;
	}

	@Override
	public String toString() {
		return "NavigationControl [countOfElement=" + elementCount
				+ ", displayTime=" + displayTime + ", backgroundUrl="
				+ backgroundUrl + ", backgroundMd5=" + backgroundMd5
				+ ", menuItems=" + menuItems + "pollingTime =" + pollingTime
				+ "pollingUrl = " + pollingUrl + "]";
	}

	public MenuItem findByName(String name) {
		MenuItem result = null;
		// A null or empty name returns null without searching.
		if (!TextUtils.isEmpty(name)) {
			// Searches menuItemsWithoutAd and keeps the first item whose name matches while
			// ignoring case, so "News" finds an item named "news". With no match the result stays
			// null.
			for (MenuItem item : getMenuItemsWithoutAd()) {
				if (name.equalsIgnoreCase(item.getName())) {
					result = item;
					break;
				}
			}
		}
		return result;
	}

	public boolean equals(NavigationControl navigationControl) {
		// The else-if chain stops at the first mismatch. backgroundUrl, backgroundMd5 and
		// pollingUrl are dereferenced on this side, so they must be non-null here. The close, semi
		// and control backgrounds and menuItemsWithoutAd play no part in the comparison.
		boolean res = true;
		if (elementCount != navigationControl.elementCount) {
			res = false;
		} else if (displayTime != navigationControl.displayTime) {
			res = false;
		} else if (!backgroundUrl.equals(navigationControl.backgroundUrl)) {
			res = false;
		} else if (!backgroundMd5.equals(navigationControl.backgroundMd5)) {
			res = false;
		} else if (!pollingUrl.equals(navigationControl.pollingUrl)) {
			res = false;
		} else if (pollingTime != navigationControl.pollingTime) {
			res = false;
		} else if (this.getCountOfNonEmptyItems() != navigationControl
				.getCountOfNonEmptyItems()) {
			res = false;
		} else {
			// Compares items by position through toSimpleString, for as many positions as there
			// are non-empty items. For example, with 3 non-empty items, indices 0 to 2 are
			// compared whatever their names. The loop runs on after a mismatch, but the result
			// stays false.
			for (int i = 0; i < this.getCountOfNonEmptyItems(); i++) {
				if (!menuItems
						.get(i)
						.toSimpleString()
						.equals(navigationControl.menuItems.get(i)
								.toSimpleString())) {
					res = false;
				}
			}
		}

		// Only the unequal case is logged, once per call.
		if (!res) {
			LogFactory.get().e(NavigationControl.class,
					"navigation controls are not equal");
		}
		return res;
	}
}
