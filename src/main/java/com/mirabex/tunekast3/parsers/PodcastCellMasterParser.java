/*
 * Reads a podcast cell master from JSON. The CommonCellMasterParser base fills the shared fields,
 * and this class adds the pre-roll ad settings on top. getItemParser returns the injected
 * PodcastCellItemParser as its item parser.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.CommonCellMaster;
import com.mirabex.tunekast3.models.PodcastCellMaster;
import com.google.inject.Inject;

import org.json.JSONObject;

public class PodcastCellMasterParser extends CommonCellMasterParser {
	/**
	 * Set by Guice field injection, so this parser must come from the injector or getItemParser
	 * returns null.
	 */
	@Inject
	private PodcastCellItemParser podcastCellItemParser;

	// **********************************************************************************
	// Overriden methods
	// ***********************************************************************************
	@Override
	public CommonCellItemParser getItemParser() {
		return podcastCellItemParser;
	}

	@Override
	protected CommonCellMaster getNew() {
		return new PodcastCellMaster();
	}

	/**
	 * Returns null for null data, and a non-null parsed must be a PodcastCellMaster. An absent
	 * pre-roll mode reads as -1 and an absent restart timeout as 0, while absent string keys
	 * become empty strings.
	 */
	@Override
	public CommonCellMaster deserialize(JSONObject data, CommonCellMaster parsed) {
		PodcastCellMaster dst = null;
		if (data != null) {
			if (parsed != null) {
				dst = (PodcastCellMaster) parsed;
			} else {
				dst = new PodcastCellMaster();
			}
			dst = (PodcastCellMaster) super.deserialize(data, dst);
			dst.setAdPreRollVideoSiteId(data.optString("ad_pre_roll_video_site_id"));
			dst.setAdPreRollVideoPartnerId(data.optString("ad_pre_roll_video_partner_id"));
			dst.setAdPreRollVideoParameters(data.optString("ad_pre_roll_video_parameters"));
			dst.setPreRollAudioVideo(data.optInt("pre_roll_video_pre_roll_audio", -1));
			dst.setPreRollAudioVideoRestartTimeout(data.optInt("ad_pre_roll_video_restart", 0));
			dst.setAdPreRollAudioUrl(data.optString("pre_roll_audio_url"));
		}
		return dst;
	}
}
