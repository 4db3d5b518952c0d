/*
 * Wraps a JSON object document's raw text in a new Schedule model.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.Schedule;

public class ScheduleParser extends JsonDocumentParser<Schedule> {

	public ScheduleParser() {
		super(Schedule.class);
	}
}
