package com.mirabex.tunekast3.models;

/**
 * Holds only the JSON text and the load flag of JsonDocument.
 */
public class LyricsHelperData extends JsonDocument {
	private static final long serialVersionUID = 1L;
}
