package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.AdCellItem;
import com.axhive.logging.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parsers class for {@link AdCellItem}
 * 
 */
public class AdCellItemParser implements Parser<AdCellItem> {

	/**
	 * Fills an existing item from an already parsed object; a null object leaves it untouched.
	 */
	public void parseJson(AdCellItem item, JSONObject itemJsonObject) {
		if (itemJsonObject != null) {
			// The "" default keeps every field non-null even when its key is missing.
			item.setAdSiteId(itemJsonObject.optString("ad_site_id", ""));
			item.setAdPartnerId(itemJsonObject.optString("ad_partner_id", ""));
			item.setAdParameters(itemJsonObject.optString("ad_parameters", ""));
			item.setAdWidth(itemJsonObject.optString("ad_width", ""));
			item.setAdHeight(itemJsonObject.optString("ad_height", ""));
		}
	}

	/**
	 * Parse the JSON and returns an {@link AdCellItem} object; never null.
	 * 
	 * @return an {@link AdCellItem} object
	 */
	@Override
	public AdCellItem parse(String jsonData) {
		// Created before parsing, so empty or malformed input still returns an item. Its fields
		// then keep their defaults.
		AdCellItem item = new AdCellItem();
		// TextUtils.isEmpty covers both null and "".
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				// A JSONException here comes from the constructor, before any field is set, so the
				// item stays wholly at its defaults.
				parseJson(item, new JSONObject(jsonData));
			} catch (JSONException e) {
				LogFactory.get().e(AdCellItemParser.class, "AdCellItemParser Parser error ", e);
			}
		} else {
			LogFactory.get().e(AdCellItemParser.class, "AdCellItemParser Parser error: Input data is empty!");
		}
		System.gc();
		return item;
	}
}
