package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.PodcastItem;
import com.axhive.logging.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for Podcast Item data model
 * 
 */
public class PodcastItemParser implements Parser<PodcastItem> {

	@Override
	public PodcastItem parse(String input) {
		PodcastItem item = new PodcastItem();
		if (!TextUtils.isEmpty(input)) {
			try {
				// Only the JSONObject constructor throws; this item keeps no raw JSON and is never
				// marked load-complete.
				fromJson(item, new JSONObject(input));
			} catch (JSONException e) {
				LogFactory.get().e(PodcastItemParser.class, "PodcastItemParser Parser error ", e);
			}
		}
		System.gc();
		return item;
	}

	/**
	 * Fills the item from one JSON object; the podcast list parser also calls this directly for
	 * each array element. Missing keys give empty strings.
	 */
	public void fromJson(PodcastItem item, JSONObject json) {
		item.setLineName(json.optString("line1", ""));
		item.setLineDescription(json.optString("line2", ""));
		item.setNxtScrnUrl(json.optString("nxt_scrn_url", ""));
		item.setViewType(json.optString("view_type", ""));
	}
}
