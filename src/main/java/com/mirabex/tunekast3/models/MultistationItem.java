package com.mirabex.tunekast3.models;

/**
 * One station of a multistation list: its id and the url of its station profile.
 */
public class MultistationItem extends JsonDocument {

	/**
	 * Fixed id keeps serialized items readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = -4780390968678901564L;

	/**
	 * -1 when the document gives no id.
	 */
	private int stationId;

	private String stationUrl;

	public int getStationId() {
		return stationId;
	}

	/**
	 * Stored as given with no check, so -1 must not be used as a real station id.
	 */
	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public String getStationUrl() {
		return stationUrl;
	}

	public void setStationUrl(String stationUrl) {
		this.stationUrl = stationUrl;
	}
}
