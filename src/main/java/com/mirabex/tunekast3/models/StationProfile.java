/*
 * Holds a station profile as strings, each set on its own. It holds the name, the web site, the
 * logo with its md5, and the urls of the page master, navigation, weather, traffic, sharing and
 * multistation documents. Each getter returns its field unchanged, so a field never set reads as
 * null. Two getters are named differently from their fields: getDisplayStationName returns
 * stationName and getAppSharingUrl returns sharingUrl.
 */
package com.mirabex.tunekast3.models;

/**
 * Station profile: the station's name, logo and web site, and the URLs of its other documents.
 */
public class StationProfile extends JsonDocument {

	private static final long serialVersionUID = 6402817395526074913L;

	private String stationName;
	private String pageMasterUrl;
	private String navigationUrl;
	private String weatherUrl;
	private String trafficUrl;
	private String sharingUrl;
	private String webSiteUrl;
	private String logoUrl;
	private String logoMd5;
	private String multistationUrl;

	/**
	 * Returns the raw stored name with no trimming or fallback, so it is null when setStationName
	 * was never called.
	 */
	public String getDisplayStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getPageMasterUrl() {
		return pageMasterUrl;
	}

	public void setPageMasterUrl(String pageMasterUrl) {
		this.pageMasterUrl = pageMasterUrl;
	}

	public String getNavigationUrl() {
		return navigationUrl;
	}

	public void setNavigationUrl(String navigationUrl) {
		this.navigationUrl = navigationUrl;
	}

	public String getWeatherUrl() {
		return weatherUrl;
	}

	public void setWeatherUrl(String weatherUrl) {
		this.weatherUrl = weatherUrl;
	}

	public String getTrafficUrl() {
		return trafficUrl;
	}

	public void setTrafficUrl(String trafficUrl) {
		this.trafficUrl = trafficUrl;
	}

	/**
	 * Returns sharingUrl exactly as it was stored by setSharingUrl.
	 */
	public String getAppSharingUrl() {
		return sharingUrl;
	}

	public void setSharingUrl(String sharingUrl) {
		this.sharingUrl = sharingUrl;
	}

	public String getWebSiteUrl() {
		return webSiteUrl;
	}

	public void setWebSiteUrl(String webSiteUrl) {
		this.webSiteUrl = webSiteUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getLogoMd5() {
		return logoMd5;
	}

	public void setLogoMd5(String logoMd5) {
		this.logoMd5 = logoMd5;
	}

	/**
	 * The station list the app can switch between; empty for a single station.
	 */
	public String getMultistationUrl() {
		// Returned unchanged; this getter does not turn null into an empty string.
		return multistationUrl;
	}

	public void setMultistationUrl(String multistationUrl) {
		this.multistationUrl = multistationUrl;
	}
}
