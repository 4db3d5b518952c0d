/*
 * Reads a stored list of downloads. The items array of the JSON text is walked in order, and each
 * entry becomes a DownloadItem through DownloadItemParser.deserialize and is appended to the
 * master's item list. Empty input returns an empty master silently. Malformed text is logged and
 * returns the master without the load-complete flag.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.DownloadMaster;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parsers class for {@link DownloadMaster}
 * 
 */
public class DownloadMasterParser implements Parser<DownloadMaster> {

	@Inject
	private DownloadItemParser downloadItemParser;

	/**
	 * Parse the JSON and returns a {@link DownloadMaster} object holding the {@link DownloadItem} objects
	 * 
	 * @return a {@link DownloadMaster} object
	 */
	@Override
	public DownloadMaster parse(String jsonData) {
	    DownloadMaster downloadMaster = new DownloadMaster();
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject masterJsonObject = new JSONObject(jsonData);
				JSONArray downloadItemsJsoArray = masterJsonObject
						.optJSONArray("items");

				if (downloadItemsJsoArray != null) {
					for (int j = 0; j < downloadItemsJsoArray.length(); j++) {
						JSONObject downloadItemsJsonObject = (JSONObject) downloadItemsJsoArray
								.get(j);

						// Passing null gives each entry its own new DownloadItem.
						DownloadItem downloadItem = downloadItemParser
								.deserialize(downloadItemsJsonObject, null);

						downloadMaster.getItems().add(downloadItem);

					}
				}

				// Set even when items is missing, so an object with no list loads as an empty,
				// complete master.
				downloadMaster.setLoadComplete(true);
			} catch (JSONException e) {
				LogFactory.get().e(DownloadMasterParser.class, "Parser error", e);
			}
		}
		System.gc();

		return downloadMaster;
	}

}
