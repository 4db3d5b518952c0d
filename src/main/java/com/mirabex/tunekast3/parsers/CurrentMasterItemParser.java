/*
 * Turns one JSON object into a CurrentMasterItem by copying each known key into the item with a
 * fixed fallback. The item is created before any check, so every call returns one. Only a parsed
 * object leads to filled fields and the load-complete flag; empty input or text that is not a JSON
 * object returns the bare item.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.CurrentMasterItem;
import com.axhive.logging.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parsers class for {@link CurrentMasterItem}
 * 
 */
public class CurrentMasterItemParser implements Parser<CurrentMasterItem> {

	/**
	 * Parse the JSON and returns an {@link CurrentMasterItem} object; never null. Missing keys
	 * give empty strings, and false for the breaking news flag.
	 * 
	 * @return an {@link CurrentMasterItem} object
	 */
	@Override
	public CurrentMasterItem parse(String jsonData) {
		// Built first so that empty or broken input still returns an object.
		CurrentMasterItem item = new CurrentMasterItem();
		// Empty input skips parsing and logging, so the item is neither filled nor marked
		// load-complete.
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				// Only this constructor can throw here, because the opt calls below never throw;
				// on failure no field is set.
				JSONObject itemJsonObject = new JSONObject(jsonData);
				// The raw text is kept only after it has parsed as a JSON object.
				item.setJsonData(jsonData);

				// optString gives "" for a missing key and turns non-string values into text.
				item.setSliderCellId(itemJsonObject.optString("slider_cell_id", ""));

				item.setCellImageUrl(itemJsonObject.optString("cell_img", ""));
				item.setCellImageMd5(itemJsonObject.optString("cell_img_md5", ""));
				// Sizes stay as strings, so a JSON number 320 is stored as "320".
				item.setCellImageWidth(itemJsonObject.optString("cell_img_width", ""));
				item.setCellImageHeight(itemJsonObject.optString("cell_img_height", ""));

				item.setLine1(itemJsonObject.optString("line1", ""));
				item.setLine1Color(itemJsonObject.optString("line1_color", ""));
				item.setLine1Alpha(itemJsonObject.optString("line1_alpha", ""));
				item.setLine2(itemJsonObject.optString("line2", ""));
				item.setLine2Color(itemJsonObject.optString("line2_color", ""));
				item.setLine2Alpha(itemJsonObject.optString("line2_alpha", ""));
				item.setLine3(itemJsonObject.optString("line3", ""));
				item.setLine3Color(itemJsonObject.optString("line3_color", ""));
				item.setLine3Alpha(itemJsonObject.optString("line3_alpha", ""));
				item.setLine4(itemJsonObject.optString("line4", ""));
				item.setLine4Color(itemJsonObject.optString("line4_color", ""));
				item.setLine4Alpha(itemJsonObject.optString("line4_alpha", ""));

				item.setCellBarImageUrl(itemJsonObject.optString("cell_bar_img", ""));
				item.setCellBarImageMd5(itemJsonObject.optString("cell_bar_img_md5", ""));
				item.setCellBarImageWidth(itemJsonObject.optString("cell_bar_img_width", ""));
				item.setCellBarImageHeight(itemJsonObject.optString("cell_bar_img_height", ""));

				item.setCellAtnImageUrl(itemJsonObject.optString("cell_atn_img", ""));
				item.setCellAtnImageMd5(itemJsonObject.optString("cell_atn_img_md5", ""));
				item.setCellAtnImageWidth(itemJsonObject.optString("cell_atn_img_width", ""));
				item.setCellAtnImageHeight(itemJsonObject.optString("cell_atn_img_height", ""));
				item.setCellAtnType(itemJsonObject.optString("cell_atn_type", ""));
				item.setCellAtnUrl(itemJsonObject.optString("cell_atn_url", ""));

				item.setCellType(itemJsonObject.optString("cell_type", ""));

				item.setMerchantSourceId(itemJsonObject.optString("merchant_source_id", ""));
				item.setMerchantSongUrl(itemJsonObject.optString("merchant_song_url", ""));
				item.setMerchantAlbumUrl(itemJsonObject.optString("merchant_album_url", ""));
				item.setMerchantArtistUrl(itemJsonObject.optString("merchant_artist_url", ""));
				item.setMerchantVideoUrl(itemJsonObject.optString("merchant_video_url", ""));

				item.setLyricsUrl(itemJsonObject.optString("lyrics_url", ""));

				item.setCellMd5(itemJsonObject.optString("cell_md5", ""));
				// A missing key gives false.
				item.setBreakingNews(itemJsonObject.optBoolean("breaking_news", false));

				// Set last, so the flag is true only when every field above was read.
				item.setLoadComplete(true);
			} catch (JSONException e) {
				// Logs and returns the item with no fields set and no load-complete flag.
				LogFactory.get().e(CurrentMasterItemParser.class, "CurrentMasterItem Parser error ", e);
			}
		}
		// Requests a collection on every call, whatever the outcome.
		System.gc();
		return item;
	}
}
