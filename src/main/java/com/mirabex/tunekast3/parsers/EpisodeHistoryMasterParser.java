/*
 * Keeps a JSON object document's text in a new EpisodeHistoryMaster, via JsonDocumentParser.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.EpisodeHistoryMaster;

public class EpisodeHistoryMasterParser extends JsonDocumentParser<EpisodeHistoryMaster> {

	public EpisodeHistoryMasterParser() {
		super(EpisodeHistoryMaster.class);
	}
}
