/*
 * Turns a JSON string into a NavigationControl: top-level polling settings, then the "htaskbar"
 * object's count, display time and background image URL/MD5 pairs, then up to count menu items.
 * Items named "ad" become ad MenuItems that go only into the full menu list, while every other
 * item goes into both the full list and the ad-free list. Empty input, or a JSONException at any
 * step, returns the object with whatever fields were set before that point.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.MenuItem;
import com.mirabex.tunekast3.models.NavigationControl;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for {@link NavigationControl}
 */
public class NavigationControlParser implements Parser<NavigationControl> {

    @Inject
    TestingHelper testingHelper;

    @Override
    public NavigationControl parse(String data) {
        // Always returned, even for empty or unparseable input, so callers never get null from
        // this method.
        NavigationControl navigationControl = new NavigationControl();

        if(!TextUtils.isEmpty(data)){
            try {

                JSONObject jsonObject = new JSONObject(data);
                // Stored only after the JSONObject constructor succeeds, so a string that is not a
                // JSON object never reaches setJsonData.
                navigationControl.setJsonData(data);
                // A missing "polling" key gives 0, and any value is multiplied by 1000, so 15
                // becomes 15000.
                navigationControl.setPollingTime(jsonObject.optInt("polling", 0) * 1000);
                navigationControl.setPollingUrl(jsonObject.optString("polling_url", ""));
                // getJSONObject and the two getInt calls below throw when their keys are absent,
                // which ends the parse with jsonData and the polling fields set but no task-bar
                // data or items.
                JSONObject jsonObjectHTaskBar = jsonObject.getJSONObject("htaskbar");
                navigationControl.setElementCount(jsonObjectHTaskBar.getInt("count"));
                navigationControl.setDisplayTime(jsonObjectHTaskBar.getInt("display_time"));
                navigationControl.setBackgroundUrl(jsonObjectHTaskBar.optString("nav_cntrl_bg_url", ""));
                navigationControl.setBackgroundMd5(jsonObjectHTaskBar.optString("nav_cntrl_bg_md5", ""));
                navigationControl.setSemiBackgroundUrl(jsonObjectHTaskBar.optString("nav_cntrl_semi_open_bg_url", ""));
                navigationControl.setSemiBackgroundMd5(jsonObjectHTaskBar.optString("nav_cntrl_semi_open_bg_md5", ""));
                navigationControl.setCloseBackgroundUrl(jsonObjectHTaskBar.optString("nav_cntrl_close_bg_url", ""));
                navigationControl.setCloseBackgroundMd5(jsonObjectHTaskBar.optString("nav_cntrl_close_bg_md5", ""));
                navigationControl.setControlBackgroundUrl(jsonObjectHTaskBar.optString("nav_cntrl_control_bg_url", ""));
                navigationControl.setControlBackgroundMd5(jsonObjectHTaskBar.optString("nav_cntrl_control_bg_md5", ""));

                // optJSONArray returns null when "items" is missing or is not an array, and that
                // skips the item loop entirely.
                JSONArray jsonArray = jsonObjectHTaskBar.optJSONArray("items");

                if(jsonArray != null){
                    // The loop runs to the declared count, and stops at the array's end when the
                    // count is above the number of items.
                    for (int i = 0; i < navigationControl.getElementCount() && i < jsonArray.length(); i++) {

                        // Each element is expected to be a JSON object; only JSONException is
                        // caught around this parse.
                        JSONObject jO = (JSONObject)jsonArray.opt(i);

                        String name = jO.optString("name", "");
                        // The match is exact and case-sensitive, so a name of "Ad" takes the
                        // regular item path.
                        if(!TextUtils.isEmpty(name) && name.equals("ad")){
                            MenuItem adItem = new MenuItem();
                            adItem.setName(jO.optString("name", ""));
                            adItem.setAdHeight(jO.optString("ad_height", ""));
                            adItem.setAdWidth(jO.optString("ad_width", ""));
                            adItem.setAdParameters(jO.optString("ad_parameters", ""));
                            adItem.setAdPartnerId(jO.optString("ad_partner_id", ""));
                            adItem.setAdSiteId(jO.optString("ad_site_id", ""));

                            // Ad items go only into the full list, so getMenuItemsWithoutAd keeps
                            // the same order with the ads left out.
                            navigationControl.getMenuItems().add(adItem);
                        }
                        else {

                            MenuItem item = new MenuItem();
                            item.setName(name);
                            item.setNextScreenTitle(jO.optString("nxt_scrn_title", ""));

                            String enableUrl = jO.optString("enabled_url", "");
                            String enableMd5 = jO.optString("enabled_md5", "");
                            // message can only become "Enabled", so the log below fires exactly
                            // when enabled_url is empty; the item is still built and added.
                            String message = "";
                            if(!TextUtils.isEmpty(enableUrl)){
                                item.setEnableUrl(enableUrl);
                                item.setEnableMd5(enableMd5);
                            }else {
                                message += "Enabled";
                            }
                            if(!TextUtils.isEmpty(message)){
                                LogFactory.get().e(NavigationControlParser.class, "Parse navigation controll - no urls("+message+"). Item Index="+i+", item="+jO);
                            }
                            item.setNextScreenUrl(jO.optString("nxt_scrn_url", ""));
                            item.setViewScreen(jO.optString("view_scrn", ""));
                            item.setViewType(jO.optString("view_type", ""));
                            item.setBaseMenuPosition(jO.optString("base_menu_pos", ""));

                            navigationControl.getMenuItems().add(item);
                            navigationControl.getMenuItemsWithoutAd().add(item);
                        }

                        // Set inside the loop, so it happens only when at least one item is read;
                        // a count of 0 or an empty or missing items array leaves the load-complete
                        // flag untouched.
                        navigationControl.setLoadComplete(true);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        System.gc();
        return navigationControl;
    }
}
