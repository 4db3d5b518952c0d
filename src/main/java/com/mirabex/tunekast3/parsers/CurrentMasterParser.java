/*
 * Turns current-state JSON text into a CurrentMaster holding ad sizes and ids, interstitial
 * settings, pre-roll audio settings, polling settings and a list of items. Most fields are copied
 * as strings with empty defaults. Each entry of items is turned back into text and parsed by the
 * injected CurrentMasterItemParser. Empty input returns an empty model without logging; malformed
 * text is logged and returns a model without the load-complete flag.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.models.CurrentMasterItem;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parsers class for {@link CurrentMaster}
 */
public class CurrentMasterParser implements Parser<CurrentMaster> {
    @Inject
    private CurrentMasterItemParser currentMasterItemParser;

    /**
     * Parse the JSON and returns an {@link CurrentMaster} object
     * 
     * @return an {@link CurrentMaster} object
     */
    @Override
    public CurrentMaster parse(String jsonData) {
        CurrentMaster currentMaster = new CurrentMaster();
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject masterJsonObject = new JSONObject(jsonData);

                // Kept as soon as the text parses, before any field is read.
                currentMaster.setJsonData(jsonData);

                currentMaster.setAdHeight(masterJsonObject.optString("ad_height", ""));
                currentMaster.setAdWidth(masterJsonObject.optString("ad_width", ""));
                currentMaster.setPreRollAudioUrl(masterJsonObject.optString("pre_roll_audio_url", ""));
                currentMaster.setPreRollAudioInterval(masterJsonObject.optString("pre_roll_audio_interval", ""));
                currentMaster.setAdSiteId(masterJsonObject.optString("ad_site_id", ""));
                currentMaster.setAdPartherId(masterJsonObject.optString("ad_partner_id", ""));
                currentMaster.setAdParameters(masterJsonObject.optString("ad_parameters", ""));
                currentMaster.setAdPoll(masterJsonObject.optString("ad_poll", ""));
                currentMaster.setAdInterstitialImageSiteId(masterJsonObject.optString("ad_interstitial_image_site_id", ""));
                // A missing key gives 0. For example, 30 becomes 30000, and the multiply is done
                // in long arithmetic.
                currentMaster.setAdInterstitialPoll(1000 * masterJsonObject.optLong("ad_interstitial_poll", 0)); //because server responses in seconds
                currentMaster.setAdInterstitialImagePartnerId(masterJsonObject.optString("ad_interstitial_image_partner_id", ""));
                currentMaster.setAdInterstitialImageParameters(masterJsonObject.optString("ad_interstitial_image_parameters", ""));
                currentMaster.setAdInterstitialImageWidth(masterJsonObject.optString("ad_interstitial_image_width", ""));
                currentMaster.setAdInterstitialImageHeight(masterJsonObject.optString("ad_interstitial_image_height", ""));
                currentMaster.setItemsMd5(masterJsonObject.optString("items_md5", ""));

                // Uses the same seconds-to-milliseconds scaling, but in int arithmetic: 5 becomes
                // 5000, and values above 2147483 seconds overflow the int.
                currentMaster.setPollingTime(masterJsonObject.optInt("get_curr_poll", 0) * 1000);
                currentMaster.setPollingURL(masterJsonObject.optString("get_curr_url", ""));
                
                JSONArray items = masterJsonObject.optJSONArray("items");
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = (JSONObject) items.get(i);
                        // Each item is turned back into text so that the item parser's own parse
                        // path, with its checks and logging, handles it.
                        CurrentMasterItem currentMasterItem = currentMasterItemParser.parse(item.toString());
                        currentMaster.addCurrentMasterItem(currentMasterItem);
                    }
                }

                // Reached only when every field and item was read without a JSONException.
                currentMaster.setLoadComplete(true);
            } catch (JSONException e) {
                LogFactory.get().e(CurrentMasterParser.class, "CurrentMaster Parser error ", e);
            }
        }
        System.gc();
        return currentMaster;
    }
}
