/*
 * Builds a MultistationMaster from JSON text: cache settings, page name, last update time, last
 * played station, a list of items parsed by MultistationItemParser, and a tab list. The injected
 * TestingHelper is applied twice: first to the parsed JSONObject before any field is read, then to
 * the finished model, whose result is what parse returns. Empty input goes straight to the second
 * step. Malformed text is logged, and the partly filled model also goes through the second step.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.MultistationItem;
import com.mirabex.tunekast3.models.MultistationMaster;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parsers class for {@link MultistationMaster}
 * 
 */
public class MultistationMasterParser implements Parser<MultistationMaster> {

	@Inject
	private MultistationItemParser multistationItemParser;

	@Inject
	private TestingHelper testingHelper;

	/**
	 * Parse the JSON and returns an {@link MultistationMaster} object
	 * 
	 * @return an {@link MultistationMaster} object
	 */
	@Override
	public MultistationMaster parse(String jsonData) {
		MultistationMaster multistationMaster = new MultistationMaster();
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject masterJsonObject = new JSONObject(jsonData);

				// The returned object replaces the parsed one, so every field below is read from
				// it.
				masterJsonObject = testingHelper.prepareTestData(
						1111,
						masterJsonObject);

				multistationMaster.setCachePriod(masterJsonObject.optInt(
						"cache_period", 0));
				// No defaults are given here: optString yields an empty string and optLong yields
				// 0 when the key is missing.
				multistationMaster.setListMd5(masterJsonObject
						.optString("list_md5"));
				multistationMaster.setCachePollUrl(masterJsonObject
						.optString("cache_poll_url"));
				multistationMaster.setTimeTaken(masterJsonObject
						.optLong("time_taken"));
				multistationMaster.setPageName(masterJsonObject.optString(
						"page_name", ""));

				// Both fields use -1 when their key is missing.
				multistationMaster.setLastUpdateTime(masterJsonObject.optLong(
						"last_update_time", -1l));
				multistationMaster.setLastPlayedStationId(masterJsonObject
						.optInt("last_played_station_id", -1));

				JSONArray items = masterJsonObject.optJSONArray("items");

				if (items != null) {
					for (int i = 0; i < items.length(); i++) {
						JSONObject item = (JSONObject) items.get(i);
						// Each item is turned back into text so that the item parser's parse path
						// handles it.
						MultistationItem multistationItem = multistationItemParser
								.parse(item.toString());
						multistationMaster.addItem(multistationItem);
					}
				}

				String tabs = masterJsonObject.optString("tabs");

				if (!TextUtils.isEmpty(tabs)) {
					// Tabs arrive as one string split on "|". For example, "News|Music" gives two
					// tabs, "News|" gives one because split drops trailing empty strings, and "|"
					// gives none.
					String[] tabsArray = tabs.split("\\|");
					if (tabsArray != null && tabsArray.length > 0) {
						multistationMaster.setTabs(tabsArray);
					} else {
						// Reached for input such as "|", where split returns an empty array.
						multistationMaster.setTabs(null);
					}
				} else {
					multistationMaster.setTabs(null);
				}

				// Kept only after all fields and items have been read.
				multistationMaster.setJsonData(jsonData);
				
				multistationMaster.setLoadComplete(true);
			} catch (JSONException e) {
				LogFactory.get().e(MultistationMaster.class,
						"MultistationMaster Parser error ", e);
			}
		}
		multistationMaster = testingHelper.prepareTestData(
				1110, multistationMaster,
				jsonData);
		System.gc();

		return multistationMaster;
	}
}
