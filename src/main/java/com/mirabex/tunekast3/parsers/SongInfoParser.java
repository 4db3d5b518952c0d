/*
 * Wraps a JSON object document's raw text in a new SongInfo model.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.SongInfo;

public class SongInfoParser extends JsonDocumentParser<SongInfo> {

	public SongInfoParser() {
		super(SongInfo.class);
	}
}
