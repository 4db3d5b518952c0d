/*
 * Reads one episode's JSON into an Episode. parseJson copies ten string fields with empty defaults
 * and is also called by DownloadItemParser for nested episodes. parse adds storage of the raw
 * text, the load-complete flag and error logging around it. On every path, parse finishes by
 * passing the episode and the raw text through the injected TestingHelper, and it returns whatever
 * that call returns.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.Episode;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parsers class for {@link Episode}
 * 
 */
public class EpisodeParser implements Parser<Episode> {
	@Inject
	private TestingHelper testingHelper;

	/**
	 * Leaves the episode unchanged when the object is null and never sets the load-complete flag;
	 * callers set it themselves.
	 */
	public void parseJson(Episode episode, JSONObject itemJsonObject) {
		if (itemJsonObject != null) {
			episode.setId(itemJsonObject.optString("podcast_episode_id", ""));
			episode.setVpodcastEpisodeId(itemJsonObject.optString("vpodcast_episode_id", ""));
			episode.setVpodcastId(itemJsonObject.optString("vpodcast_id", ""));
			episode.setNxtScrnUrl(itemJsonObject.optString("nxt_scrn_url", ""));
			episode.setEpisodeTitle(itemJsonObject.optString("line1", ""));
			episode.setEpisodeDescription(itemJsonObject.optString("line2", ""));
			episode.setAudioUrl(itemJsonObject.optString("audio_url", ""));
			episode.setDuration(itemJsonObject.optString("duration", ""));
			episode.setPremiumId(itemJsonObject.optString("premium_id", ""));
			episode.setSearchIndex(itemJsonObject.optString("search_index", ""));

		}
	}

	/**
	 * Parse the JSON and returns an {@link Episode} object
	 * 
	 * @return an {@link Episode} object
	 */
	@Override
	public Episode parse(String jsonData) {
		Episode episode = new Episode();
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject itemJsonObject = new JSONObject(jsonData);
				// Stored before the fields are read, once the text has parsed.
				episode.setJsonData(jsonData);
				parseJson(episode, itemJsonObject);
				episode.setLoadComplete(true);
			} catch (JSONException e) {
				LogFactory.get().e(EpisodeParser.class, "Episode Parser error ",
						e);
			}
		}
		else {
			LogFactory.get().e(EpisodeParser.class,
					"Episode Parser error: Input data is empty!");
		}
		// Runs even after empty or malformed input, and its result replaces the episode that was
		// built above.
		episode = testingHelper.prepareTestData(
				2060, episode, jsonData);
		System.gc();
		return episode;
	}

}
