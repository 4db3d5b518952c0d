/*
 * Keeps a JSON object document's text in a new TrafficMaster model.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.TrafficMaster;

public class TrafficMasterParser extends JsonDocumentParser<TrafficMaster> {

	public TrafficMasterParser() {
		super(TrafficMaster.class);
	}
}
