/*
 * Checks the input is a JSON object and keeps its text in a new WebViewCellMaster.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.WebViewCellMaster;

public class WebViewCellMasterParser extends JsonDocumentParser<WebViewCellMaster> {

	public WebViewCellMasterParser() {
		super(WebViewCellMaster.class);
	}
}
