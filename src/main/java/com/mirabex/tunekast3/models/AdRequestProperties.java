package com.mirabex.tunekast3.models;

import java.io.Serializable;

/**
 * Banner ad request properties. Width, height and poll time arrive as strings; a value that is
 * not a number leaves 0.
 */
public class AdRequestProperties implements Serializable {

	private static final long serialVersionUID = 5092731846025518836L;

	private String partnerId;
	private String siteId;
	private String adParameters;
	private int width;
	private int height;
	private long pollTime;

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

	public String getAdParameters() {
		return adParameters;
	}

	public void setAdParameters(String adParameters) {
		this.adParameters = adParameters;
	}

	public void setWidthFromString(String value) {
		// The bound makes the int cast lossless: "3000000000" gives 0, not a wrapped negative.
		width = (int) parseNumber(value, Integer.MAX_VALUE);
	}

	public void setHeightFromString(String value) {
		height = (int) parseNumber(value, Integer.MAX_VALUE);
	}

	public long getPollTime() {
		return pollTime;
	}

	public void setPollTimeFromString(String value) {
		// -Long.MAX_VALUE is one above Long.MIN_VALUE, so the bound turns only that one value into
		// 0.
		pollTime = parseNumber(value, Long.MAX_VALUE);
	}

	/**
	 * Gives 0 for null, text that is not a whole number, or a number outside -max..max.
	 */
	private static long parseNumber(String value, long max) {
		long result = 0;
		if (value != null) {
			try {
				// Surrounding spaces are allowed, so " 300 " gives 300, while "300px" or "1.5"
				// gives 0. Negative numbers are kept.
				result = Long.parseLong(value.trim());
			} catch (NumberFormatException e) {
				result = 0;
			}
		}
		if (result > max || result < -max) {
			result = 0;
		}
		return result;
	}
}
