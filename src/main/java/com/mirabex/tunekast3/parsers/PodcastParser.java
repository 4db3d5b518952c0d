/*
 * Builds a Podcast page from a JSON string. Page-level ad and paging fields are copied, then each
 * object in "items" is filled into a new PodcastItem by the injected PodcastItemParser. An
 * end-of-list flag is settled last. JSON errors are logged rather than thrown, and the partly
 * filled Podcast is returned.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.Podcast;
import com.mirabex.tunekast3.models.PodcastItem;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for Podcast data model
 * 
 */
public class PodcastParser implements Parser<Podcast> {

	@Inject
	private PodcastItemParser podcastItemParser;

	/**
	 * Null or empty input returns a fresh Podcast, with neither the raw JSON nor load-complete
	 * set.
	 */
	@Override
	public Podcast parse(String input) {
		Podcast podcast = new Podcast();
		if (!TextUtils.isEmpty(input)) {
			try {
				JSONObject jsonObject = new JSONObject(input);
				podcast.setJsonData(input);
				podcast.setAdInterstitialImageSiteId(jsonObject.optString("ad_interstitial_image_site_id", ""));
				podcast.setAdInterstitialImagePartnerId(jsonObject.optString("ad_interstitial_image_partner_id", ""));
				podcast.setAdInterstitialImageParameters(jsonObject.optString("ad_interstitial_image_parameters", ""));
				podcast.setAdInterstitialImageWidth(jsonObject.optString("ad_interstitial_image_width", ""));
				podcast.setAdInterstitialImageHeight(jsonObject.optString("ad_interstitial_image_height", ""));
				podcast.setAdListSiteId(jsonObject.optString("ad_list_site_id", ""));
				podcast.setAdListPartnerId(jsonObject.optString("ad_list_partner_id", ""));
				podcast.setAdListParameters(jsonObject.optString("ad_list_parameters", ""));
				podcast.setAdListWidth(jsonObject.optString("ad_list_width", ""));
				podcast.setAdListHeight(jsonObject.optString("ad_list_height", ""));
				podcast.setAdListPollTime(jsonObject.optString("ad_list_poll", ""));
				podcast.setPageName(jsonObject.optString("page_name", ""));
				podcast.setNextListUrl(jsonObject.optString("nxt_lst_url", ""));

				// parse list of podcast items
				String eol = jsonObject.optString("eol", "");
				JSONArray jsonArray = jsonObject.optJSONArray("items");
				JSONObject itemJsonObject;
				if (jsonArray != null) {
					for (int index = 0; index < jsonArray.length(); index++) {
						// A non-object entry makes getJSONObject throw, so the loop stops and eol
						// and load-complete are not set. Items added so far remain.
						itemJsonObject = jsonArray.getJSONObject(index);
						PodcastItem podcastItem = new PodcastItem();
						podcastItemParser.fromJson(podcastItem, itemJsonObject);
						podcast.addPodcastItem(podcastItem);
					}
				}
				// Without an "eol" value, a non-empty "items" array, say of two entries, gives
				// "0"; no array or an empty one gives "1".
				if (TextUtils.isEmpty(eol)) {
					if (jsonArray != null && jsonArray.length() > 0) {
						eol = "0";
					} else {
						eol = "1";
					}

				}
				podcast.setEol(eol);
				podcast.setLoadComplete(true);
			} catch (JSONException e) {
				LogFactory.get().e(PodcastParser.class, "Podcast Parser error ", e);
			}
		}
		// Requests a garbage collection on every path, including empty input and caught errors,
		// before returning.
		System.gc();
		return podcast;
	}
}
