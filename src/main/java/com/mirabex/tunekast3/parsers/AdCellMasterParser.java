/*
 * Builds an AdCellMaster from JSON text. parse checks the text, keeps the raw string on the model
 * and hands the parsed object to parseJson. parseJson copies three layout fields and passes each
 * element of the items array to the injected AdCellItemParser. On empty or malformed input, parse
 * logs an error and returns a model with no items and without the load-complete flag.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.AdCellItem;
import com.mirabex.tunekast3.models.AdCellMaster;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parsers class for {@link AdCellMaster}
 * 
 */
public class AdCellMasterParser implements Parser<AdCellMaster> {
    @Inject
    private AdCellItemParser adCellItemParser;

    /**
     * Missing keys become empty strings, and a null object leaves the model untouched and not
     * marked loaded. A non-object entry in items reaches the item parser as null from
     * optJSONObject.
     */
    public void parseJson(AdCellMaster ad, JSONObject masterJsonObject) {
        if (masterJsonObject != null) {
            ad.setTitleLayout(masterJsonObject.optString("layout_title", ""));
            ad.setLayoutMoreUrl(masterJsonObject.optString("layout_more_url", ""));
            ad.setLayoutMoreDest(masterJsonObject.optString("layout_more_dest", ""));
            JSONArray items = masterJsonObject.optJSONArray("items");

            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    AdCellItem adCell = new AdCellItem();
                    adCellItemParser.parseJson(adCell, items.optJSONObject(i));
                    ad.addItem(adCell);
                }
            }
            // Set even when items is absent, so an object with no items array still counts as
            // loaded.
            ad.setLoadComplete(true);
        }
    }

    /**
     * Parse the JSON and returns an {@link AdCellMaster} object
     * 
     * @return an {@link AdCellMaster} object
     */
    @Override
    public AdCellMaster parse(String jsonData) {
        AdCellMaster ad = new AdCellMaster();
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject masterJsonObject = new JSONObject(jsonData);
                // Stored only after the text parses, so malformed input leaves no raw data on the
                // model.
                ad.setJsonData(jsonData);
                parseJson(ad, masterJsonObject);
            } catch (JSONException e) {
                LogFactory.get().e(AdCellMasterParser.class, "AdCellMasterParser Parser error ", e);
            }
        } else {
            LogFactory.get().e(AdCellMasterParser.class, "AdCellMasterParser Parser error: Input data is empty!");
        }
        System.gc();

        return ad;
    }

}
