package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.MultistationItem;
import com.axhive.logging.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parsers class for {@link MultistationItem}
 * 
 */
public class MultistationItemParser implements Parser<MultistationItem> {

	/**
	 * Parse the JSON and returns an {@link MultistationItem} object; never null.
	 * 
	 * @return an {@link MultistationItem} object
	 */
	@Override
	public MultistationItem parse(String jsonData) {
		MultistationItem item = new MultistationItem();
		// Null or empty input returns a fresh item that is not load-complete.
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject itemJsonObject = new JSONObject(jsonData);
				// The raw text is kept only once it has parsed as a JSON object.
				item.setJsonData(jsonData);
				// A missing or non-numeric id gives -1, which matches no station.
				item.setStationId(itemJsonObject.optInt("station_id", -1));
				item.setStationUrl(itemJsonObject.optString("station_url", ""));
				// Set last, so a load-complete item always has both fields read.
				item.setLoadComplete(true);
			} catch (JSONException e) {
				LogFactory.get().e(MultistationItemParser.class, "MultistationItem Parser error ", e);
			}
		}
		System.gc();
		return item;
	}
}
