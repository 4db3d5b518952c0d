/*
 * Wraps a JSON object document's raw text in a new InitMaster model.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.InitMaster;

public class InitMasterParser extends JsonDocumentParser<InitMaster> {

	public InitMasterParser() {
		super(InitMaster.class);
	}
}
