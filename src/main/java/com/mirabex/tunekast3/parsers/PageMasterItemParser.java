/*
 * Fills a PageMasterItem from one JSON block object: layout text and style fields, poll settings,
 * the poll URL list and the more-URL value, which may be a single value or an array. parse takes a
 * whole JSON string and logs empty or invalid input, while parseJson is the entry point
 * PageMasterParser uses for each element of a page's items. Weather and traffic blocks get a
 * default title and in-app destination when the feed leaves them empty, and parseProperties runs
 * last.
 */
package com.mirabex.tunekast3.parsers;

import android.content.Context;
import android.text.TextUtils;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.PageMasterItem;
import com.mirabex.tunekast3.verticalui.BlockController;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageMasterItemParser implements Parser<PageMasterItem> {

	/**
	 * Read only for the localized weather and traffic titles, so it must be injected before
	 * parseJson meets such a block.
	 */
	@Inject
	private Context context;

	public void parseJson(PageMasterItem itemMaster, JSONObject json) {
		if (json == null)
			return;

		itemMaster.setLayoutNxtScrnTitle(json.optString("layout_nxt_scrn_title", ""));
		itemMaster.setLayoutTitle(json.optString("layout_title", ""));
		itemMaster.setLayoutTitleImageUrl(json.optString("layout_img_url", ""));
		itemMaster.setLayoutTitleImageMd5(json.optString("layout_img_url_md5", ""));
		itemMaster.setLayoutContent(json.optString("layout_content", ""));
		itemMaster.setLayoutStyle(json.optString("layout_style", ""));
		itemMaster.setLayoutAlign(json.optString("layout_align", ""));
		// optInt also accepts numeric strings, so "30" is read as 30; values that are not numbers
		// give 0.
		itemMaster.setLayoutPoll(json.optInt("layout_poll", 0));
		itemMaster.setLayoutPauseDuration(json.optInt("layout_pause_duration", 0));

		itemMaster.setLayoutPollUrl(json.optString("layout_poll_url", ""));

		JSONArray pollUrls = json.optJSONArray("layout_poll_urls");
		if (pollUrls != null) {
			for (int i = 0; i < pollUrls.length(); i++) {
				itemMaster.getLayoutPollUrls().add(pollUrls.optString(i, ""));
			}
		}

		// An explicit JSON null comes back as JSONObject.NULL rather than Java null, so it takes
		// the non-array branch below and is stored as its toString text.
		final Object objectLayoutMoreUrlValue = json.opt("layout_more_url");

		if (objectLayoutMoreUrlValue != null) {
			// Array values are appended to the list and setLayoutMoreUrl is not called; any other
			// type is stored in string form, so 42 becomes "42".
			if (objectLayoutMoreUrlValue instanceof JSONArray) {
				JSONArray moreUrlValues = (JSONArray) objectLayoutMoreUrlValue;

				for (int i = 0; i < moreUrlValues.length(); i++) {
					itemMaster.getLayoutMoreUrls().add(moreUrlValues.optString(i, ""));
				}
			}
			else {
				itemMaster.setLayoutMoreUrl(objectLayoutMoreUrlValue.toString());
			}
		}
		else {
			itemMaster.setLayoutMoreUrl("");
		}

		itemMaster.setLayoutMoreDest(json.optString("layout_more_dest", ""));

        // Each default is applied only when its field is still empty, and the more-URL check runs
        // after the handling above, so it sees whatever was read from layout_more_url.
        if(BlockController.BlockContentTypes.NAME_RSS_WEATHER.equalsIgnoreCase(itemMaster.getLayoutContent())) {
            if(TextUtils.isEmpty(itemMaster.getLayoutNxtScrnTitle()))
                itemMaster.setLayoutNxtScrnTitle(context.getString(R.string.weather_title));
            if(TextUtils.isEmpty(itemMaster.getAnyLayoutMoreUrl()))
                itemMaster.getLayoutMoreUrls().add("inapp://open/weather");
        }else if(BlockController.BlockContentTypes.NAME_RSS_TRAFFIC.equalsIgnoreCase(itemMaster.getLayoutContent())) {
            if(TextUtils.isEmpty(itemMaster.getLayoutNxtScrnTitle()))
                itemMaster.setLayoutNxtScrnTitle(context.getString(R.string.traffic_local_traffic_label));
            if(TextUtils.isEmpty(itemMaster.getAnyLayoutMoreUrl()))
                itemMaster.getLayoutMoreUrls().add("inapp://open/traffic");
        }

		// Called after every field and default above has been set.
		itemMaster.parseProperties();
	}

	@Override
	public PageMasterItem parse(String data) {
		PageMasterItem itemMaster = new PageMasterItem();

		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				parseJson(itemMaster, json);

			}
			catch (JSONException e) {
				LogFactory.get().e(PageMasterItemParser.class, "PageMasterItem Parser error ", e);
			}
		}
		else {
			LogFactory.get().e(PageMasterItemParser.class, "PageMasterItem Parser error: Input data is empty!");
		}

		System.gc();
		return itemMaster;
	}
}
