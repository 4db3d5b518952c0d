/*
 * Wraps a JSON object document's raw text in a new BreakingNews model.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.BreakingNews;

public class BreakingNewsParser extends JsonDocumentParser<BreakingNews> {

	public BreakingNewsParser() {
		super(BreakingNews.class);
	}
}
