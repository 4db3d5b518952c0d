/*
 * Reads one podcast-episode cell from a JSON object into a PodcastCellItem. deserialize reuses the
 * caller's object or creates one, passes it to the CommonCellItemParser base for the shared
 * fields, then copies fourteen episode keys onto it. getNew hands out a fresh PodcastCellItem.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.CommonCellItem;
import com.mirabex.tunekast3.models.PodcastCellItem;

import org.json.JSONObject;

public class PodcastCellItemParser extends CommonCellItemParser {

	/**
	 * Returns null when data is null. A non-null parsed must be a PodcastCellItem, or the cast
	 * throws ClassCastException. Absent keys come back from optString as empty strings.
	 */
	@Override
	public CommonCellItem deserialize(JSONObject data, CommonCellItem parsed) {
		PodcastCellItem dst = null;
		if (data != null) {
			if (parsed != null) {
				dst = (PodcastCellItem) parsed;
			} else {
				dst = new PodcastCellItem();
			}
			// The base class fills the shared cell fields first; the episode fields are set after
			// it.
			dst = (PodcastCellItem) super.deserialize(data, dst);
			dst.setEpisodePodcastId(data.optString("podcast_id"));
			dst.setEpisodeId(data.optString("podcast_episode_id"));
			dst.setEpisodeTitle(data.optString("line1"));
			dst.setEpisodeDescription(data.optString("line2"));
			dst.setEpisodeSubtitle(data.optString("line3"));
			dst.setEpisodePodcastShow(data.optString("podcast_show"));
			dst.setEpisodeImageUrl(data.optString("img_url"));
			dst.setEpisodeImageMd5(data.optString("img_url_md5"));
			dst.setEpisodeImageWidth(data.optString("img_width"));
			dst.setEpisodeImageHeight(data.optString("img_height"));
			dst.setEpisodeTag(data.optString("tag_id"));
			dst.setEpisodeCategoryName(data.optString("category_name"));
			dst.setEpisodeNextScreemUrl(data.optString("nxt_scrn_url"));
			dst.setEpisodePodcastHost(data.optString("podcast_host"));
		}

		return dst;
	}

	@Override
	protected CommonCellItem getNew() {
		return new PodcastCellItem();
	}

}
