/*
 * Wraps a JSON object document's raw text in a new AlarmSetup model.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.AlarmSetup;

public class AlarmSetupParser extends JsonDocumentParser<AlarmSetup> {

	public AlarmSetupParser() {
		super(AlarmSetup.class);
	}
}
