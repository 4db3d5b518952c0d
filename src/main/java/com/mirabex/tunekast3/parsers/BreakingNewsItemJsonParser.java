/*
 * Checks the input is a JSON object and keeps its text in a new BreakingNewsItem.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.BreakingNewsItem;

public class BreakingNewsItemJsonParser extends JsonDocumentParser<BreakingNewsItem> {

	public BreakingNewsItemJsonParser() {
		super(BreakingNewsItem.class);
	}
}
