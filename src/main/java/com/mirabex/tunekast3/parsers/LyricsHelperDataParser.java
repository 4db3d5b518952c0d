/*
 * Keeps a JSON object document's text in a new LyricsHelperData model.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.LyricsHelperData;

public class LyricsHelperDataParser extends JsonDocumentParser<LyricsHelperData> {

	public LyricsHelperDataParser() {
		super(LyricsHelperData.class);
	}
}
