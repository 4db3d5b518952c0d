/*
 * Wraps a JSON object document's raw text in a new WeatherItem model.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.WeatherItem;

public class WeatherItemParser extends JsonDocumentParser<WeatherItem> {

	public WeatherItemParser() {
		super(WeatherItem.class);
	}
}
