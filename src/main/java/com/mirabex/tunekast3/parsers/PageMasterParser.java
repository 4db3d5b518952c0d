/*
 * Builds a PageMaster from a page JSON string: page and ad settings from the top level, then one
 * PageMasterItem per element of "items", each filled by the injected PageMasterItemParser. When
 * the test-block feature is on, a synthetic block is spliced into the items first. The result of
 * parse always passes through testingHelper.prepareTestData, whose return value replaces it.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.models.PageMasterItem;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageMasterParser implements Parser<PageMaster> {

	@Inject
	private PageMasterItemParser pageMasterItemParser;
	@Inject
	private TestingHelper testingHelper;

	public void parseJson(PageMaster itemMaster, JSONObject json) {
		if (json == null)
			return;

		itemMaster.setPageId(json.optString("page_id", ""));
		itemMaster.setPageName(json.optString("page_name", ""));
		itemMaster.setAdSiteId(json.optString("ad_site_id", ""));
		itemMaster.setAdPartnerId(json.optString("ad_partner_id", ""));
		itemMaster.setAdParamaters(json.optString("ad_parameters", ""));
		itemMaster.setAdWidth(json.optString("ad_width", ""));
		itemMaster.setAdHeight(json.optString("ad_height", ""));
		itemMaster.setAdPoll(json.optInt("ad_poll", -1));
		itemMaster.setAdVideoSiteId(json.optString("ad_pre_roll_video_site_id", ""));
		itemMaster.setAdVideoPartnerId(json.optString("ad_pre_roll_video_partner_id", ""));
		itemMaster.setAdVideoParameters(json.optString("ad_pre_roll_video_parameters", ""));

		JSONArray array = json.optJSONArray("items");
		if (array != null) {
			// With items [a, b, c, d] the loop below builds [a, b, T, c, d]: the test block goes
			// in at position 2, and arrays of two or fewer items get none. If building fails,
			// array keeps its original value because the assignment is skipped.
			if (testingHelper.isEnabled(TestingHelper.FEATURE_TEST_BLOCK)) {

				JSONObject testBlockJson = new JSONObject();
				try {
					testBlockJson.put("layout_title", "Testing block");
					testBlockJson.put("layout_content", "testing");
					testBlockJson.put("layout_style", "1");
					testBlockJson.put("layout_pause_duration", "30");

					JSONArray buff = new JSONArray();

					int j = 0;
					for (int i = 0; i < array.length(); i++) {
						if (i == 2) {
							buff.put(j, testBlockJson);
							j++;
						}
						buff.put(j, array.get(i));
						j++;
					}

					array = buff;

				} catch (JSONException e) {
					LogFactory.get().e(PageMasterParser.class, "fail to create Testing block Json");
				}

			}

			for (int i = 0; i < array.length(); i++) {
				// Process list json objects
				JSONObject jsonObjectItem = array.optJSONObject(i);
				PageMasterItem pageItem = new PageMasterItem();
				pageMasterItemParser.parseJson(pageItem, jsonObjectItem);
				itemMaster.addPageItem(pageItem);
			}
		}

		// Set whether or not an items array was present.
		itemMaster.setLoadComplete(true);
	}

	@Override
	public PageMaster parse(String data) {
		PageMaster itemMaster = new PageMaster();

		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				itemMaster.setJsonData(data);
				parseJson(itemMaster, json);

			}
			catch (JSONException e) {
				LogFactory.get().e(PageMasterParser.class, "PageMasterItem Parser error ", e);
			}
		}
		else {
			LogFactory.get().e(PageMasterParser.class, "PageMasterItem Parser error: Input data is empty!");
		}

		// Runs for empty and invalid input too, and its return value replaces itemMaster.
		itemMaster = testingHelper.prepareTestData(2065, itemMaster, data);

		System.gc();
		return itemMaster;
	}
}
