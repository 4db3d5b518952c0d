/*
 * Wraps a JSON object document's raw text in a new TextStation model.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.TextStation;

public class TextStationParser extends JsonDocumentParser<TextStation> {

	public TextStationParser() {
		super(TextStation.class);
	}
}
