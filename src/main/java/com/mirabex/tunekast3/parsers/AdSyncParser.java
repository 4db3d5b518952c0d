/*
 * Wraps a JSON object document's raw text in a new AdSyncData model.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.AdSyncData;

public class AdSyncParser extends JsonDocumentParser<AdSyncData> {

	public AdSyncParser() {
		super(AdSyncData.class);
	}
}
