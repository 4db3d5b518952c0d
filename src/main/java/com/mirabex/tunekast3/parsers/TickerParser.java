/*
 * Wraps a JSON object document's raw text in a new Ticker model.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.Ticker;

public class TickerParser extends JsonDocumentParser<Ticker> {

	public TickerParser() {
		super(Ticker.class);
	}
}
