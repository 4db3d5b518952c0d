/*
 * Wraps a JSON upload result in UploadAudioResult, a nested JsonDocument with no fields of its
 * own; its implicit public no-argument constructor lets the base parser create it.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.JsonDocument;

public class UploadAudioResultParser extends JsonDocumentParser<UploadAudioResultParser.UploadAudioResult> {

	public static class UploadAudioResult extends JsonDocument {
		private static final long serialVersionUID = 1L;
	}

	public UploadAudioResultParser() {
		super(UploadAudioResult.class);
	}
}
