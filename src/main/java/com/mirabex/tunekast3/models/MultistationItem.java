package com.mirabex.tunekast3.models;

/**
 * One station of a multistation list: its id, name, logo and the url of its station profile.
 */
public class MultistationItem extends JsonDocument {

	private static final long serialVersionUID = -4780390968678901564L;

	/**
	 * -1 when the document gives no id.
	 */
	private int stationId;

	private String stationName;

	private String imgUrl;

	private String imgUrlMd5;

	private String stationUrl;

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrlMd5() {
		return imgUrlMd5;
	}

	public void setImgUrlMd5(String imgUrlMd5) {
		this.imgUrlMd5 = imgUrlMd5;
	}

	public String getStationUrl() {
		return stationUrl;
	}

	public void setStationUrl(String stationUrl) {
		this.stationUrl = stationUrl;
	}
}
