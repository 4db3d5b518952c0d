/*
 * Fills PodcastSearchResultItem objects from JSON. parse turns a string into a JSONObject and
 * hands it to fromJson, which PodcastSearchResultParser also calls directly for each list entry.
 * fromJson reads only through opt accessors, so absent keys never make it throw, and it marks the
 * item load-complete at the end.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.PodcastSearchResultItem;
import com.axhive.logging.LogFactory;
import com.axhive.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for Podcast Search Result Item data model
 * 
 */
public class PodcastSearchResultItemParser implements Parser<PodcastSearchResultItem> {

	/**
	 * Null or empty input, or invalid JSON (which is logged), returns an item with no fields set,
	 * because the JSONObject constructor throws before fromJson runs.
	 */
	@Override
	public PodcastSearchResultItem parse(String input) {
		PodcastSearchResultItem item = new PodcastSearchResultItem();
		if (!TextUtils.isEmpty(input)) {
			try {
				JSONObject json = new JSONObject(input);
				fromJson(item, json);
			} catch (JSONException e) {
				LogFactory.get().e(PodcastSearchResultItemParser.class, "PodcastSearchResultItemParser Parser error ", e);
			}
		}
		System.gc();
		return item;
	}

	/**
	 * Overwrites the given item's fields, and json must be non-null. Missing string keys become
	 * empty strings, a missing pre-roll mode becomes -1 and a missing restart timeout 0.
	 */
	public void fromJson(PodcastSearchResultItem item, JSONObject json) {
		// The "podcast_id" value, or the "vpodcast_id" value when it is absent.
		item.setPodcastId(json.optString("podcast_id", json.optString("vpodcast_id", "")));
		item.setPodcastEpisodeId(json.optString("podcast_episode_id", ""));
		// Type 2 is chosen for an entry carrying an episode id and type 1 for any other. For
		// example, {"podcast_id":"7"} gives 1, and adding "podcast_episode_id":"42" gives 2.
		if (!StringUtils.isEmpty(item.getPodcastEpisodeId())) {
			item.setType(2);
		} else {
			item.setType(1);
		}
		item.setLineName(json.optString("line1", ""));
		item.setLineDescription(json.optString("line2", ""));
		item.setLineAdditionalDescription(json.optString("line3", ""));
		item.setImageUrl(json.optString("img_url", ""));
		item.setImageSquareUrl(json.optString("img_sq_url", ""));
		item.setImageUrlMd5(json.optString("img_url_md5", ""));
		item.setImageSquareMd5(json.optString("img_sq_url_md5", ""));
		item.setImageWidth(json.optString("img_width", ""));
		item.setImageHeight(json.optString("img_height", ""));
		item.setImageTagId(json.optString("tag_id", ""));
		item.setCategoryName(json.optString("category_name", ""));
		item.setNxtScrnUrl(json.optString("nxt_scrn_url", ""));
		item.setPreRollVideoPreRollAudio(json.optInt("pre_roll_video_pre_roll_audio", -1));
		item.setPreRollAudioUrl(json.optString("pre_roll_audio_url"));
		item.setPreRollVideoRestartTimeout(json.optInt("ad_pre_roll_video_restart", 0));
		item.setPreRollVideoPartnerId(json.optString("ad_pre_roll_video_partner_id"));
		item.setPreRollVideoSiteId(json.optString("ad_pre_roll_video_site_id"));
		item.setPreRollVideoParameters(json.optString("ad_pre_roll_video_parameters"));
		item.setCellImageUrl(json.optString("cell_img", ""));
		item.setCellImageMd5(json.optString("cell_img_md5", ""));
		item.setCellText(json.optString("cell_text", ""));
		item.setCellAtn(json.optString("cell_atn", ""));
		item.setAudioUrl(json.optString("audio_url", ""));
		item.setCellDest(json.optString("cell_dest", ""));
		item.setPodcastHost(json.optString("podcast_host", ""));
		item.setPodcastShow(json.optString("podcast_show", ""));
		item.setPodcastEpisodeDescription(json.optString("podcast_episode_description", ""));
		item.setViewType(json.optString("view_type", ""));
		// Set last, after every field above has been assigned.
		item.setLoadComplete(true);
	}
}
