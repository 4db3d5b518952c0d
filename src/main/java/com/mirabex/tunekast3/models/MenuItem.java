/*
 * Serializable record of one menu entry, filled through setters. Most values, including the
 * position and the ad sizes, are kept as the strings received, and only some have getters.
 * toSimpleString joins all thirteen fields into one string, which is what item comparisons use.
 */
package com.mirabex.tunekast3.models;

import java.io.Serializable;

/**
 * One item of the navigation control. Ad items (name "ad") use only the name and the ad fields.
 */
public class MenuItem implements Serializable {

	/**
	 * Changing this value makes earlier serialized items unreadable.
	 */
	private static final long serialVersionUID = 2270591648307348126L;

	private String name;
	private String nextScreenTitle;
	private String enableUrl;
	private String enableMd5;
	private String nextScreenUrl;
	private String viewScreen;
	private String viewType;
	/**
	 * Kept as text; it is not parsed here.
	 */
	private String baseMenuPosition;

	/**
	 * Ad sizes, like the other ad fields, stay as unparsed text.
	 */
	private String adHeight;
	private String adWidth;
	private String adParameters;
	private String adPartnerId;
	private String adSiteId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNextScreenTitle() {
		return nextScreenTitle;
	}

	public void setNextScreenTitle(String nextScreenTitle) {
		this.nextScreenTitle = nextScreenTitle;
	}

	public void setEnableUrl(String enableUrl) {
		this.enableUrl = enableUrl;
	}

	public void setEnableMd5(String enableMd5) {
		this.enableMd5 = enableMd5;
	}

	public String getNextScreenUrl() {
		return nextScreenUrl;
	}

	public void setNextScreenUrl(String nextScreenUrl) {
		this.nextScreenUrl = nextScreenUrl;
	}

	public String getViewScreen() {
		return viewScreen;
	}

	public void setViewScreen(String viewScreen) {
		this.viewScreen = viewScreen;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public void setBaseMenuPosition(String baseMenuPosition) {
		this.baseMenuPosition = baseMenuPosition;
	}

	public void setAdHeight(String adHeight) {
		this.adHeight = adHeight;
	}

	public void setAdWidth(String adWidth) {
		this.adWidth = adWidth;
	}

	public void setAdParameters(String adParameters) {
		this.adParameters = adParameters;
	}

	public void setAdPartnerId(String adPartnerId) {
		this.adPartnerId = adPartnerId;
	}

	public void setAdSiteId(String adSiteId) {
		this.adSiteId = adSiteId;
	}

	/**
	 * Lists every field, so NavigationControl.equals sees two items as equal exactly when all
	 * their values match.
	 */
	public String toSimpleString() {
		// A null field prints as "null", so a null value and the string "null" give the same text.
		// Example: name "news" with every other field null gives "MenuItem [name=news,
		// nextScreenTitle=null, …]".
		return "MenuItem [name=" + name + ", nextScreenTitle=" + nextScreenTitle
				+ ", enableUrl=" + enableUrl + ", enableMd5=" + enableMd5
				+ ", nextScreenUrl=" + nextScreenUrl + ", viewScreen=" + viewScreen
				+ ", viewType=" + viewType + ", baseMenuPosition=" + baseMenuPosition
				+ ", adHeight=" + adHeight + ", adWidth=" + adWidth
				+ ", adParameters=" + adParameters + ", adPartnerId=" + adPartnerId
				+ ", adSiteId=" + adSiteId + "]";
	}
}
