/*
 * Turns a playlist JSON string into a Playlist: page and ad fields from the top level, then the
 * "items" array grouped three at a time into PlaylistCell rows of PlaylistItem entries.
 * getPlaylistItem copies one item's fields, giving each missing key an empty string. Whatever
 * parse produces, including for empty or invalid input, is passed through
 * testingHelper.prepareTestData, and its return value is what callers get.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;
import android.util.Log;

import com.mirabex.tunekast3.models.Playlist;
import com.mirabex.tunekast3.models.PlaylistCell;
import com.mirabex.tunekast3.models.PlaylistItem;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Playlist parser see {@link Playlist}
 */
public class PlaylistParser implements Parser<Playlist> {

	@Inject
	private TestingHelper testingHelper;

	@Override
	public Playlist parse(String data) {
		Playlist playlist = new Playlist();
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);

				// Stored only once the string has parsed as a JSON object.
				playlist.setJsonData(data);

				playlist.setPageName(jsonObject.optString("page_name", ""));
				playlist.setPageTitle(jsonObject.optString("page_title", ""));
				playlist.setAdImageSiteId(jsonObject.optString("ad_interstitial_image_site_id", ""));
				playlist.setAdImagePartnerId(jsonObject.optString("ad_interstitial_image_partner_id", ""));
				playlist.setAdImageParameters(jsonObject.optString("ad_interstitial_image_parameters", ""));
				playlist.setAdImageWidth(jsonObject.optString("ad_interstitial_image_width", ""));
				playlist.setAdImageHeight(jsonObject.optString("ad_interstitial_image_height", ""));
				playlist.setAdListSiteId(jsonObject.optString("ad_list_site_id", ""));
				playlist.setAdListPartnerId(jsonObject.optString("ad_list_partner_id", ""));
				playlist.setAdListParameters(jsonObject.optString("ad_list_parameters", ""));
				playlist.setAdListWidth(jsonObject.optString("ad_list_width", ""));
				playlist.setAdListHeight(jsonObject.optString("ad_list_height", ""));
				playlist.setAdListPollTime(jsonObject.optString("ad_list_poll", ""));
				playlist.setNextListUrl(jsonObject.optString("nxt_lst_url", ""));
				playlist.setEol(jsonObject.optString("eol", ""));
				// Internal json keys
				playlist.setUrl(jsonObject.optString("internal_url", ""));
				playlist.setStationName(jsonObject.optString("internal_stationName", ""));
				playlist.setTitle(jsonObject.optString("internal_title", ""));

				JSONArray jsonArray = jsonObject.optJSONArray("items");

				if (jsonArray != null) {

					PlaylistCell playlistCell = null;
					for (int i = 0; i < jsonArray.length(); i++) {

						// Seven items give cells [0,1,2], [3,4,5] and a last cell holding only
						// item 6; case 0 always runs before cases 1 and 2 of the same cell, so
						// playlistCell is non-null there.
						switch (i % 3) {
						case 0:
							playlistCell = new PlaylistCell();
							playlistCell.setFirstPlaylistItem(getPlaylistItem((JSONObject) jsonArray.get(i)));
							break;
						case 1:
							playlistCell.setSecondPlaylistItem(getPlaylistItem((JSONObject) jsonArray.get(i)));
							break;
						case 2:
							playlistCell.setThirdPlaylistItem(getPlaylistItem((JSONObject) jsonArray.get(i)));
							playlist.addPlaylistCell(playlistCell);
							// Cleared so that the check after the loop adds only a partly filled
							// cell, never one already added.
							playlistCell = null;
							break;
						default:
							break;
						}
					}
					if (playlistCell != null) {
						playlist.addPlaylistCell(playlistCell);
					}
				}

				// Reached only without a JSONException; on failure the playlist keeps the fields
				// set so far and this flag is not set.
				playlist.setLoadComplete(true);

			} catch (JSONException e) {
				// Only the exception message is logged, not its stack trace.
				Log.e(PlaylistParser.class.getSimpleName(), e.getMessage());
			}

		}
		// Runs for empty and invalid input as well, and its return value replaces playlist.
		playlist = testingHelper.prepareTestData(2075, playlist, data);

		System.gc();
		return playlist;
	}

	/**
	 * Each key maps to one setter, and absent keys give empty strings rather than null.
	 */
	private PlaylistItem getPlaylistItem(JSONObject playlistItemJsonObject) {
		PlaylistItem playlistItem = new PlaylistItem();
		playlistItem.setPlaylistId(playlistItemJsonObject.optString("playlist_id", ""));
		playlistItem.setSongId(playlistItemJsonObject.optString("song_id", ""));
		playlistItem.setLine1(playlistItemJsonObject.optString("line1", ""));
		playlistItem.setLine3(playlistItemJsonObject.optString("line3", ""));
		playlistItem.setLine2(playlistItemJsonObject.optString("line2", ""));
		playlistItem.setCoverArt(playlistItemJsonObject.optString("cover_art", ""));
		playlistItem.setNextScreenUrl(playlistItemJsonObject.optString("nxt_scrn_url", ""));
		playlistItem.setViewType(playlistItemJsonObject.optString("view_type", ""));
		playlistItem.setLine4(playlistItemJsonObject.optString("line4", ""));
		playlistItem.setLine5(playlistItemJsonObject.optString("line5", ""));

		return playlistItem;

	}

}
