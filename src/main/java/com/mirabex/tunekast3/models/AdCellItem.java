package com.mirabex.tunekast3.models;

import java.io.Serializable;

/**
 * One ad cell: where to request the ad and its size, all as unparsed strings.
 */
public class AdCellItem implements Serializable {

	/**
	 * Kept fixed so that instances serialized earlier still read back.
	 */
	private static final long serialVersionUID = 9137598184073837688L;

	private String adSiteId;

	private String adPartnerId;

	private String adParameters;

	/**
	 * The sizes stay unparsed strings, because this class only stores them.
	 */
	private String adWidth;

	private String adHeight;

	public void setAdSiteId(String adSiteId) {
		this.adSiteId = adSiteId;
	}

	public void setAdPartnerId(String adPartnerId) {
		this.adPartnerId = adPartnerId;
	}

	public void setAdParameters(String adParameters) {
		this.adParameters = adParameters;
	}

	public void setAdWidth(String adWidth) {
		this.adWidth = adWidth;
	}

	public void setAdHeight(String adHeight) {
		this.adHeight = adHeight;
	}
}
