/*
 * Holds one page's settings as plain data: its id and name, image ad and video ad settings, and an
 * ordered list of page items. Items are appended through addPageItem or through the list that
 * getPageItems returns. The JsonStorable methods keep a JSON string and a load-complete flag
 * exactly as they were set.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;

import com.mirabex.tunekast3.utils.JsonStorable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Page master
 * 
 */
public class PageMaster implements Serializable, JsonStorable {

	private static final long serialVersionUID = 4829385779373097415L;

	public static final String TEXT_ALIGN_LEFT = "left";
	public static final String TEXT_ALIGN_RIGHT = "right";
	public static final String TEXT_ALIGN_CENTER = "center";

	/**
	 * Integer codes for layout alignment, with 0 meaning unknown. The string constants above hold
	 * text alignment values instead.
	 */
	public static final int LAYOUT_ALIGN_UNKNOWN = 0;
	public static final int LAYOUT_ALIGN_LEFT = 1;
	public static final int LAYOUT_ALIGN_CENTER = 2;
	public static final int LAYOUT_ALIGN_RIGHT = 3;

	private String pageId;
	private String pageName;
	private String adSiteId;
	private String adPartnerId;
	private String adParamaters;
	private String adWidth;
	private String adHeight;
	private int adPoll;

	private String adVideoSiteId;
	private String adVideoPartnerId;
	private String adVideoParameters;

	/**
	 * Starts as an empty list. getPageItems hands out this same list, so additions made through it
	 * or through addPageItem land in one place.
	 */
	private List<PageMasterItem> pageItems = new ArrayList<PageMasterItem>();

	private String jsonData;

	private boolean isLoadComplete;

	public String getPageId() {
		return pageId;
	}

	public List<PageMasterItem> getPageItems() {
		return pageItems;
	}

	public void addPageItem(PageMasterItem item) {
		pageItems.add(item);
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getAdSiteId() {
		return adSiteId;
	}

	public void setAdSiteId(String adSiteId) {
		this.adSiteId = adSiteId;
	}

	public String getAdPartnerId() {
		return adPartnerId;
	}

	public void setAdPartnerId(String adParthnerId) {
		this.adPartnerId = adParthnerId;
	}

	public String getAdParamaters() {
		return adParamaters;
	}

	public void setAdParamaters(String adParamaters) {
		this.adParamaters = adParamaters;
	}

	public String getAdWidth() {
		return adWidth;
	}

	public void setAdWidth(String adWidth) {
		this.adWidth = adWidth;
	}

	public String getAdHeight() {
		return adHeight;
	}

	public void setAdHeight(String adHeight) {
		this.adHeight = adHeight;
	}

	public int getAdPoll() {
		return adPoll;
	}

	public void setAdPoll(int adPoll) {
		this.adPoll = adPoll;
	}

	@Override
	public String getJsonData(Context context) {

		return jsonData;
	}

	@Override
	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;

	}

	@Override
	public boolean getLoadComplete() {

		return isLoadComplete;
	}

	@Override
	public void setLoadComplete(boolean value) {
		this.isLoadComplete = value;

	}

	public String getAdVideoParameters() {
		return adVideoParameters;
	}

	public void setAdVideoParameters(String adVideoParameters) {
		this.adVideoParameters = adVideoParameters;
	}

	public String getAdVideoPartnerId() {
		return adVideoPartnerId;
	}

	public void setAdVideoPartnerId(String adVideoPartnerId) {
		this.adVideoPartnerId = adVideoPartnerId;
	}

	public String getAdVideoSiteId() {
		return adVideoSiteId;
	}

	public void setAdVideoSiteId(String adVideoSiteId) {
		this.adVideoSiteId = adVideoSiteId;
	}

	@Override
	public String toString() {
		// The three video ad fields and the JSON data are left out of this text.
		return "PageMaster [pageId=" + pageId + ", pageName=" + pageName
				+ ", adSiteId=" + adSiteId + ", adParthnerId=" + adPartnerId
				+ ", adParamaters=" + adParamaters + ", adWidth=" + adWidth
				+ ", adHeight=" + adHeight + ", adPoll=" + adPoll
				+ ", pageItems=" + pageItems + "]";
	}
}
