/*
 * Builds a PodcastSearchResult page from a JSON string. Page-level ad and paging fields are copied
 * first. Each object in "items" is then filled into a new PodcastSearchResultItem by the injected
 * PodcastSearchResultItemParser.fromJson and appended to the result's item list. Finally an
 * end-of-list flag is settled. JSON errors are logged rather than thrown.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.PodcastSearchResult;
import com.mirabex.tunekast3.models.PodcastSearchResultItem;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for Podcast Search Result data model
 * 
 */
public class PodcastSearchResultParser implements Parser<PodcastSearchResult> {

	/**
	 * Guice-injected: a parser built with new would hold null here and throw NullPointerException
	 * on the first item.
	 */
	@Inject
	private PodcastSearchResultItemParser podcastSearchResultItemParser;

	/**
	 * Null or empty input returns a fresh result with no fields and no load-complete set.
	 */
	@Override
	public PodcastSearchResult parse(String input) {
		PodcastSearchResult searchResult = new PodcastSearchResult();
		if (!TextUtils.isEmpty(input)) {
			try {
				JSONObject json = new JSONObject(input);
				searchResult.setJsonData(input);
				searchResult.setAdInterstitialImageSiteId(json.optString("ad_interstitial_image_site_id", ""));
				searchResult.setAdInterstitialImagePartnerId(json.optString("ad_interstitial_image_partner_id", ""));
				searchResult.setAdInterstitialImageParameters(json.optString("ad_interstitial_image_parameters", ""));
				searchResult.setAdInterstitialImageWidth(json.optString("ad_interstitial_image_width", ""));
				searchResult.setAdInterstitialImageHeight(json.optString("ad_interstitial_image_height", ""));
				searchResult.setAdListSiteId(json.optString("ad_list_site_id", ""));
				searchResult.setAdListPartnerId(json.optString("ad_list_partner_id", ""));
				searchResult.setAdListParameters(json.optString("ad_list_parameters", ""));
				searchResult.setAdListWidth(json.optString("ad_list_width", ""));
				searchResult.setAdListHeight(json.optString("ad_list_height", ""));
				searchResult.setAdListPollTime(json.optString("ad_list_poll", ""));
				searchResult.setPageName(json.optString("page_name", ""));
				searchResult.setNextListUrl(json.optString("nxt_lst_url", ""));

				// parse list of search result items
				String eol = json.optString("eol", "");
				JSONArray jsonArray = json.optJSONArray("items");
				JSONObject itemJsonObject;
				if (jsonArray != null) {
					for (int index = 0; index < jsonArray.length(); index++) {
						// A non-object entry throws JSONException here, which skips the eol and
						// load-complete steps; items appended before it stay in the list.
						itemJsonObject = jsonArray.getJSONObject(index);
						PodcastSearchResultItem podcastItem = new PodcastSearchResultItem();
						podcastSearchResultItemParser.fromJson(podcastItem, itemJsonObject);
						searchResult.getPodcastItems().add(podcastItem);
					}
				}
				// When "eol" is absent, a non-empty "items" array, for example five entries,
				// yields "0"; no array or zero entries yields "1".
				if (TextUtils.isEmpty(eol)) {
					if (jsonArray != null && jsonArray.length() > 0) {
						eol = "0";
					} else {
						eol = "1";
					}
				}
				searchResult.setEol(eol);
				searchResult.setLoadComplete(true);
			} catch (JSONException e) {
				// The log entry is tagged with the model class PodcastSearchResult rather than
				// with this parser's class.
				LogFactory.get().e(PodcastSearchResult.class, "PodcastSearchResult Parser error ", e);
			}
		}
		System.gc();
		return searchResult;
	}
}
