/*
 * Keeps a JSON object document's text in a new WebViewCellItem model.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.WebViewCellItem;

public class WebViewCellItemParser extends JsonDocumentParser<WebViewCellItem> {

	public WebViewCellItemParser() {
		super(WebViewCellItem.class);
	}
}
