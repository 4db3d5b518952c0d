/*
 * Keeps a JSON object document's text in a new YoutubeChannel model.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.YoutubeChannel;

public class YoutubeChannelParser extends JsonDocumentParser<YoutubeChannel> {

	public YoutubeChannelParser() {
		super(YoutubeChannel.class);
	}
}
