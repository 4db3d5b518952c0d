/*
 * Wraps a JSON object document's raw text in a new Lyrics model.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.Lyrics;

public class LyricsParser extends JsonDocumentParser<Lyrics> {

	public LyricsParser() {
		super(Lyrics.class);
	}
}
