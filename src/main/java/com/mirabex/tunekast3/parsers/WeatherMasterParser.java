/*
 * Keeps a JSON object document's text in a new WeatherMaster model.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.WeatherMaster;

public class WeatherMasterParser extends JsonDocumentParser<WeatherMaster> {

	public WeatherMasterParser() {
		super(WeatherMaster.class);
	}
}
