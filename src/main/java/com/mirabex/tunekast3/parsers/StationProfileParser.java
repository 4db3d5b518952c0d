/*
 * Turns one JSON object into a StationProfile of names and URLs, each missing key giving "". A
 * profile is always returned; it is marked load-complete only when the text parsed as an object.
 * Empty input is logged here as well as broken input.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.StationProfile;
import com.axhive.logging.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for {@link StationProfile}
 */
public class StationProfileParser implements Parser<StationProfile> {

	@Override
	public StationProfile parse(String data) {
		// Built first so every path, including errors, returns a profile.
		StationProfile stationProfile = new StationProfile();
		if (!TextUtils.isEmpty(data)) {
			try {
				// Throws JSONException for text that is not a JSON object, before any field is
				// set.
				JSONObject jsonObject = new JSONObject(data);
				stationProfile.setJsonData(data);
				stationProfile.setStationName(jsonObject.optString("station_name", ""));
				stationProfile.setPageMasterUrl(jsonObject.optString("page_master_url", ""));
				stationProfile.setNavigationUrl(jsonObject.optString("navigation_url", ""));
				stationProfile.setWeatherUrl(jsonObject.optString("weather_url", ""));
				stationProfile.setTrafficUrl(jsonObject.optString("traffic_url", ""));
				stationProfile.setSharingUrl(jsonObject.optString("sharing_url", ""));
				stationProfile.setWebSiteUrl(jsonObject.optString("website_url", ""));
				stationProfile.setLogoUrl(jsonObject.optString("station_logo_url", ""));
				stationProfile.setLogoMd5(jsonObject.optString("station_logo_md5", ""));
				stationProfile.setMultistationUrl(jsonObject.optString("multistation_url", ""));
				// Reached only after every field above has been copied.
				stationProfile.setLoadComplete(true);
			} catch (JSONException e) {
				LogFactory.get().e(StationProfileParser.class, "StationProfile Parser error ", e);
			}
		} else {
			// Unlike broken JSON, empty input never reaches the parser, so it gets its own log
			// line.
			LogFactory.get().e(StationProfileParser.class, "StationProfile Parser error: Input data is empty!");
		}
		// Requests a collection on every call.
		System.gc();
		return stationProfile;
	}
}
