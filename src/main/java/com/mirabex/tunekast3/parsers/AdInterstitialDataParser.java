/*
 * Converts AdInterstitialData to and from a flat JSON object with three string fields. Both
 * directions use the same keys, so deserialize can read back what serialize writes. parse wraps
 * deserialize for raw text and returns an empty model on empty or malformed text; only malformed
 * text is logged.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.AdInterstitialData;
import com.axhive.logging.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInterstitialDataParser implements Parser<AdInterstitialData>, Serializer<AdInterstitialData, JSONObject> {

    @Override
    public AdInterstitialData parse(String jsonData) {
        AdInterstitialData ad = new AdInterstitialData();
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject masterJsonObject = new JSONObject(jsonData);
                ad = deserialize(masterJsonObject, ad);
            } catch (JSONException e) {
                LogFactory.get().e(AdInterstitialDataParser.class, "Parser error ", e);
            }
        }
        System.gc();

        return ad;
    }

    @Override
    public JSONObject serialize(AdInterstitialData data, JSONObject outJson) {
        // A caller-supplied outJson is filled in place and returned, so keys it already holds are
        // kept or overwritten.
        JSONObject json = null;

        if (outJson != null) {
            json = outJson;
        } else {
            json = new JSONObject();
        }

        try {
            json.put("parameters", data.getParameters());
            json.put("parthnerId", data.getPartnerId());
            json.put("siteId", data.getSiteId());
        } catch (Exception e) {
            LogFactory.get().e(AdInterstitialDataParser.class, "fail to serialize " + data, e);
        }

        return json;
    }

    @Override
    public AdInterstitialData deserialize(JSONObject value, AdInterstitialData adInterstitialData) {
        // value must not be null; each missing key becomes an empty string.
        if (adInterstitialData == null) {
            adInterstitialData = new AdInterstitialData();
        }

        adInterstitialData.setParameters(value.optString("parameters", ""));
        // This key must match the one serialize writes, or the partner id will not survive a round
        // trip.
        adInterstitialData.setPartnerId(value.optString("parthnerId", ""));
        adInterstitialData.setSiteId(value.optString("siteId", ""));

        return adInterstitialData;
    }

}
