/*
 * Wraps a JSON object document's raw text in a new SliderMaster model.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.SliderMaster;

public class SliderMasterParser extends JsonDocumentParser<SliderMaster> {

	public SliderMasterParser() {
		super(SliderMaster.class);
	}
}
