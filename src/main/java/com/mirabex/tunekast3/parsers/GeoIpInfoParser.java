/*
 * Wraps a JSON object document's raw text in a new GeoIpInfo model.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.GeoIpInfo;

public class GeoIpInfoParser extends JsonDocumentParser<GeoIpInfo> {

	public GeoIpInfoParser() {
		super(GeoIpInfo.class);
	}
}
