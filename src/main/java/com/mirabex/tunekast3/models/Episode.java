/*
 * Holds one podcast episode's fields, filled through setters, and turns them back into a
 * JSONObject in getJson. The title and description are written under the keys line1 and line2, and
 * the id under podcast_episode_id. AudioServiceController streams getAudioUrl when the episode has
 * no complete local file.
 */
package com.mirabex.tunekast3.models;

import android.text.TextUtils;

import com.axhive.logging.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One podcast episode.
 */
public class Episode extends JsonDocument {

	private static final long serialVersionUID = -2947361958013846271L;

	private String id;
	private String vpodcastEpisodeId;
	private String vpodcastId;
	private String nxtScrnUrl;
	private String episodeTitle;
	private String episodeDescription;
	private String audioUrl;
	/**
	 * Kept as received text and never parsed here.
	 */
	private String duration;
	private String premiumId;
	private String searchIndex;

	/**
	 * The episode as JSON, under the keys EpisodeParser.parseJson reads. Starts from the stored
	 * JSON text, so keys the parser does not know survive; missing or broken text starts from an
	 * empty object. A null field removes its key, which reads back as "".
	 */
	public JSONObject getJson() {
		JSONObject json = null;
		String jsonData = getJsonData(null);
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				// A parse failure leaves json null, so the next step starts from an empty object.
				json = new JSONObject(jsonData);
			} catch (JSONException e) {
				LogFactory.get().w(Episode.class, "Stored episode json is broken, rebuilt from the fields");
			}
		}
		if (json == null) {
			json = new JSONObject();
		}

		// Each field overwrites the key of the same name from the stored text, so a value set
		// through a setter wins over the parsed one.
		try {
			json.put("podcast_episode_id", id);
			json.put("vpodcast_episode_id", vpodcastEpisodeId);
			json.put("vpodcast_id", vpodcastId);
			json.put("nxt_scrn_url", nxtScrnUrl);
			// Title and description use the generic line keys rather than names of their own.
			json.put("line1", episodeTitle);
			json.put("line2", episodeDescription);
			json.put("audio_url", audioUrl);
			json.put("duration", duration);
			json.put("premium_id", premiumId);
			json.put("search_index", searchIndex);
		} catch (JSONException e) {
			LogFactory.get().e(Episode.class, "fail to get json", e);
		}
		return json;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setVpodcastEpisodeId(String vpodcastEpisodeId) {
		this.vpodcastEpisodeId = vpodcastEpisodeId;
	}

	public void setVpodcastId(String vpodcastId) {
		this.vpodcastId = vpodcastId;
	}

	public void setNxtScrnUrl(String nxtScrnUrl) {
		this.nxtScrnUrl = nxtScrnUrl;
	}

	public String getEpisodeTitle() {
		return episodeTitle;
	}

	public void setEpisodeTitle(String episodeTitle) {
		this.episodeTitle = episodeTitle;
	}

	public void setEpisodeDescription(String episodeDescription) {
		this.episodeDescription = episodeDescription;
	}

	/**
	 * The URL streamed when no complete download exists.
	 */
	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setPremiumId(String premiumId) {
		this.premiumId = premiumId;
	}

	public void setSearchIndex(String searchIndex) {
		this.searchIndex = searchIndex;
	}
}
