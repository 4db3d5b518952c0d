package com.mirabex.tunekast3.models;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Interstitial (pre-roll video) ad request data.
 */
public class AdInterstitialData extends JsonDocument {

	private static final long serialVersionUID = -6120458347152209983L;

	private String parameters;
	private String partnerId;
	private String siteId;

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	/**
	 * The ad target parameters: pairs separated by "&", key and value split at the first "=".
	 * Example: "genre=rock&age=25" gives {genre=rock, age=25}. A pair without "=" gets an empty
	 * value, pairs with an empty key are skipped, and null or empty parameters give an empty map.
	 */
	public HashMap<String, Object> mapParameters() {
		return mapParameters(parameters);
	}

	public static HashMap<String, Object> mapParameters(String parameters) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(parameters)) {
			// A doubled "&" gives an empty pair, which the key check skips.
			for (String pair : parameters.split("&")) {
				int index = pair.indexOf('=');
				String key = (index < 0 ? pair : pair.substring(0, index)).trim();
				// Split at the first "=" only, so "q=a=b" maps q to "a=b".
				String value = index < 0 ? "" : pair.substring(index + 1).trim();
				// A pair like "=5" has an empty key and is dropped.
				if (key.length() > 0) {
					// A repeated key keeps its last value: "a=1&a=2" gives a=2.
					result.put(key, value);
				}
			}
		}
		return result;
	}
}
