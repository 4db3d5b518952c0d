/*
 * Holds one page of podcast search results: ad settings for an interstitial image and for the
 * list, the page name, the url of the next page and an eol marker, all kept as strings exactly as
 * set. It also holds the hits, which go into a list created with the object. getPodcastItems
 * returns that list itself, so the parser fills it and readers see the same list.
 */
package com.mirabex.tunekast3.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of podcast search results with its ad settings.
 */
public class PodcastSearchResult extends JsonDocument {

	private static final long serialVersionUID = 4662196327803952193L;

	/**
	 * The interstitial width and height below are strings too, and nothing in this class parses or
	 * checks them.
	 */
	private String adInterstitialImageSiteId;
	private String adInterstitialImagePartnerId;
	private String adInterstitialImageParameters;
	private String adInterstitialImageWidth;
	private String adInterstitialImageHeight;

	private String adListSiteId;
	private String adListPartnerId;
	private String adListParameters;
	private String adListWidth;
	private String adListHeight;
	/**
	 * A string like the other ad fields, so whoever reads it must parse any number it holds and
	 * handle values that do not parse.
	 */
	private String adListPollTime;

	private String pageName;

	/**
	 * Stored as given; nothing here derives it or checks whether it is set.
	 */
	private String nextListUrl;

	/**
	 * Kept as a string and never interpreted here.
	 */
	private String eol;

	/**
	 * Never reassigned: the parser adds items straight to the list getPodcastItems returns.
	 */
	private List<PodcastSearchResultItem> podcastItems = new ArrayList<PodcastSearchResultItem>();

	public void setAdInterstitialImageSiteId(String adInterstitialImageSiteId) {
		this.adInterstitialImageSiteId = adInterstitialImageSiteId;
	}

	public void setAdInterstitialImagePartnerId(String adInterstitialImagePartnerId) {
		this.adInterstitialImagePartnerId = adInterstitialImagePartnerId;
	}

	public void setAdInterstitialImageParameters(String adInterstitialImageParameters) {
		this.adInterstitialImageParameters = adInterstitialImageParameters;
	}

	public void setAdInterstitialImageWidth(String adInterstitialImageWidth) {
		this.adInterstitialImageWidth = adInterstitialImageWidth;
	}

	public void setAdInterstitialImageHeight(String adInterstitialImageHeight) {
		this.adInterstitialImageHeight = adInterstitialImageHeight;
	}

	public void setAdListSiteId(String adListSiteId) {
		this.adListSiteId = adListSiteId;
	}

	public void setAdListPartnerId(String adListPartnerId) {
		this.adListPartnerId = adListPartnerId;
	}

	public void setAdListParameters(String adListParameters) {
		this.adListParameters = adListParameters;
	}

	public void setAdListWidth(String adListWidth) {
		this.adListWidth = adListWidth;
	}

	public void setAdListHeight(String adListHeight) {
		this.adListHeight = adListHeight;
	}

	public void setAdListPollTime(String adListPollTime) {
		this.adListPollTime = adListPollTime;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public void setNextListUrl(String nextListUrl) {
		this.nextListUrl = nextListUrl;
	}

	public void setEol(String eol) {
		this.eol = eol;
	}

	public List<PodcastSearchResultItem> getPodcastItems() {
		return podcastItems;
	}
}
