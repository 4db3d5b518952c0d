/*
 * Builds a PodcastEpisode page from a JSON string. Page-level ad, pre-roll and podcast fields are
 * copied first. Then each object in the "items" array is turned back into text and handed to the
 * injected EpisodeParser, and an end-of-list flag is settled. JSON errors are logged, not thrown,
 * and the partly filled object is still returned. The result finally passes through
 * TestingHelper.prepareTestData, whose return value is what callers get.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.Episode;
import com.mirabex.tunekast3.models.PodcastEpisode;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for Podcast Episode data model
 * 
 */
public class PodcastEpisodeParser implements Parser<PodcastEpisode> {

	@Inject
	private EpisodeParser episodeParser;

	@Inject
	private TestingHelper testingHelper;

	/**
	 * Null or empty input skips parsing and yields a blank PodcastEpisode, with neither the raw
	 * JSON nor load-complete set.
	 */
	@Override
	public PodcastEpisode parse(String input) {
		PodcastEpisode podcastEpisode = new PodcastEpisode();
		if (!TextUtils.isEmpty(input)) {
			try {
				JSONObject jsonObject = new JSONObject(input);
				podcastEpisode.setJsonData(input);
				podcastEpisode.setAdInterstitialImageSiteId(jsonObject.optString("ad_interstitial_image_site_id", ""));
				podcastEpisode.setAdInterstitialImagePartnerId(jsonObject.optString("ad_interstitial_image_partner_id", ""));
				podcastEpisode.setAdInterstitialImageParameters(jsonObject.optString("ad_interstitial_image_parameters", ""));
				podcastEpisode.setAdInterstitialImageWidth(jsonObject.optString("ad_interstitial_image_width", ""));
				podcastEpisode.setAdInterstitialImageHeight(jsonObject.optString("ad_interstitial_image_height", ""));
				podcastEpisode.setAdListSiteId(jsonObject.optString("ad_list_site_id", ""));
				podcastEpisode.setAdListPartnerId(jsonObject.optString("ad_list_partner_id", ""));
				podcastEpisode.setAdListParameters(jsonObject.optString("ad_list_parameters", ""));
				podcastEpisode.setAdListWidth(jsonObject.optString("ad_list_width", ""));
				podcastEpisode.setAdListHeight(jsonObject.optString("ad_list_height", ""));
				podcastEpisode.setAdListPollTime(jsonObject.optString("ad_list_poll", ""));
				// An absent pre-roll mode reads as -1, so it stays apart from an explicit 0; an
				// absent restart timeout reads as 0.
				podcastEpisode.setPreRollVideoPreRollAudio(jsonObject.optInt("pre_roll_video_pre_roll_audio", -1));
				podcastEpisode.setPreRollVideoRestartTimeout(jsonObject.optInt("ad_pre_roll_video_restart", 0));
				podcastEpisode.setPreRollVideoPartnerId(jsonObject.optString("ad_pre_roll_video_partner_id"));
				podcastEpisode.setPreRollVideoSiteId(jsonObject.optString("ad_pre_roll_video_site_id"));
				podcastEpisode.setPreRollVideoParameters(jsonObject.optString("ad_pre_roll_video_parameters"));
				podcastEpisode.setPreRollAudioUrl(jsonObject.optString("pre_roll_audio_url"));
				podcastEpisode.setPodcastId(jsonObject.optString("podcast_id", ""));
				podcastEpisode.setPodcastName(jsonObject.optString("line1", ""));
				podcastEpisode.setPodcastDescription(jsonObject.optString("line2", ""));
				podcastEpisode.setImgUrl(jsonObject.optString("img_url", ""));
				podcastEpisode.setImgUrlMd5(jsonObject.optString("img_md5", ""));
				podcastEpisode.setImgWidth(jsonObject.optString("img_width", ""));
				podcastEpisode.setImgHeight(jsonObject.optString("img_height", ""));
				podcastEpisode.setPageName(jsonObject.optString("page_name", ""));
				podcastEpisode.setNextListUrl(jsonObject.optString("nxt_lst_url", ""));
				podcastEpisode.setName(jsonObject.optString("internal_name", ""));
				podcastEpisode.setVideo(jsonObject.optBoolean("internal_video", false));

				// parse list of episodes
				String eol = jsonObject.optString("eol", "");
				JSONArray jsonArray = jsonObject.optJSONArray("items");
				JSONObject itemJsonObject;
				if (jsonArray != null) {
					for (int index = 0; index < jsonArray.length(); index++) {
						// getJSONObject throws JSONException for a non-object entry. That ends the
						// loop and skips the eol and load-complete steps below, while episodes
						// already added stay on the model.
						itemJsonObject = jsonArray.getJSONObject(index);
						// Each entry is turned back into a string because EpisodeParser.parse
						// takes text, not a JSONObject.
						Episode episode = episodeParser.parse(itemJsonObject.toString());
						podcastEpisode.addEpisode(episode);
					}
				}
				// A missing or empty "eol" is derived: an "items" array with entries, say three,
				// gives "0", and a missing or empty array gives "1". A value the JSON sends is
				// kept as is.
				if (TextUtils.isEmpty(eol)) {
					if (jsonArray != null && jsonArray.length() > 0) {
						eol = "0";
					} else {
						eol = "1";
					}

				}
				podcastEpisode.setEol(eol);
				podcastEpisode.setLoadComplete(true);
			} catch (JSONException e) {
				LogFactory.get().e(PodcastEpisodeParser.class, "PodcastEpisode Parser error ", e);
			}
		}
		// Runs on every path, including empty input and caught errors, and its return value
		// replaces the parsed object.
		podcastEpisode = testingHelper.prepareTestData(2070, podcastEpisode, input);
		System.gc();
		return podcastEpisode;
	}
}
