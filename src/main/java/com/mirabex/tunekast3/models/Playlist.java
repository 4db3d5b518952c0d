/*
 * Holds one page of a station playlist: its URL, station and title, image and list ad settings, a
 * next-page link, and its items laid out in rows of three PlaylistCell slots. Items are reached
 * either by row or by a flat index, which getPlayListItemAtIndex maps to a row and a slot.
 * addCells appends another page's items, packing them into the free slots of the last row before
 * adding new rows. isEol decides from nextListUrl and eol whether this is the last page.
 * getJsonData returns the stored JSON with the URL, station name and title added.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;
import android.text.TextUtils;

import com.mirabex.tunekast3.utils.JsonStorable;
import com.axhive.logging.LogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Playlist model
 * 
 */
public class Playlist implements Serializable, JsonStorable {

	private static final long serialVersionUID = -4363023394449947818L;

	private String url;
	private String stationName;
	private String title;
	private String pageTitle;
	private String adImageSiteId;
	private String adImagePartnerId;
	private String adImageParameters;
	private String adImageWidth;
	private String adImageHeight;
	private String adListSiteId;
	private String adListPartnerId;
	private String adListParameters;
	private String adListWidth;
	private String adListHeight;
	private String adListPollTime;
	private String eol;
	private String nextListUrl;
	private String pageName;

	@Override
	public boolean getLoadComplete() {
		return isLoadComplete;
	}

	@Override
	public void setLoadComplete(boolean isLoadComplete) {
		this.isLoadComplete = isLoadComplete;
	}

	@Override
	public String getJsonData(Context context) {
		// Parses the string from setJsonData and adds this object's url, stationName and title
		// under the keys internal_url, internal_stationName and internal_title. In org.json, put
		// replaces an existing key and removes it when the value is null. If parsing fails, the
		// error is logged and null is returned.
		JSONObject object = null;
		try {
			object = new JSONObject(jsonData);
			object.put("internal_url", url);
			object.put("internal_stationName", stationName);
			object.put("internal_title", title);
		} catch (JSONException e) {
			LogFactory.get().e(Playlist.class, "fail to get json", e);
		}
		return object == null ? null : object.toString();
	}

	@Override
	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	/**
	 * Rows of three slots; flat index i lives in row i / 3 at slot i % 3.
	 */
	private ArrayList<PlaylistCell> playlistCells = new ArrayList<PlaylistCell>();

	private String jsonData;

	private boolean isLoadComplete;

	/**
	 * Playlist's url
	 * 
	 * @return url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Playlist's url
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Station name
	 * 
	 * @return stationName
	 */
	public String getStationName() {
		return stationName;
	}

	/**
	 * Station name
	 * 
	 * @param stationName
	 */
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	/**
	 * @return title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Page title
	 * 
	 * @return pageTitle
	 */
	public String getPageTitle() {
		return pageTitle;
	}

	/**
	 * Page title
	 * 
	 * @param pageTitle
	 */
	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	/**
	 * Get site id
	 * 
	 * @return
	 */
	public String getAdImageSiteId() {
		return adImageSiteId;
	}

	public void setAdImageSiteId(String siteId) {
		this.adImageSiteId = siteId;
	}

	public String getAdImagePartnerId() {
		return adImagePartnerId;
	}

	public void setAdImagePartnerId(String pid) {
		this.adImagePartnerId = pid;
	}

	public String getAdImageParameters() {
		return adImageParameters;
	}

	public void setAdImageParameters(String aParam) {
		this.adImageParameters = aParam;
	}

	public String getAdImageWidth() {
		return adImageWidth;
	}

	public void setAdImageWidth(String adWidth) {
		this.adImageWidth = adWidth;
	}

	public String getAdImageHeight() {
		return adImageHeight;
	}

	public void setAdImageHeight(String adHeight) {
		this.adImageHeight = adHeight;
	}

	public String getAdListSiteId() {
		return adListSiteId;
	}

	public void setAdListSiteId(String siteId) {
		this.adListSiteId = siteId;
	}

	public String getAdListPartnerId() {
		return adListPartnerId;
	}

	public void setAdListPartnerId(String pid) {
		this.adListPartnerId = pid;
	}

	public String getAdListParameters() {
		return adListParameters;
	}

	public void setAdListParameters(String aParam) {
		this.adListParameters = aParam;
	}

	public String getAdListWidth() {
		return adListWidth;
	}

	public void setAdListWidth(String adWidth) {
		this.adListWidth = adWidth;
	}

	public String getAdListHeight() {
		return adListHeight;
	}

	public void setAdListHeight(String adHeight) {
		this.adListHeight = adHeight;
	}

	public String getAdListPollTime() {
		return adListPollTime;
	}

	public void setAdListPollTime(String adPollTime) {
		this.adListPollTime = adPollTime;
	}

	public String getNextListUrl() {
		return nextListUrl;
	}

	public void setNextListUrl(String nextListUrl) {
		this.nextListUrl = nextListUrl;
	}

	public String getEol() {
		return eol;
	}

	public boolean isEol() {
		// True when nextListUrl is null or empty, or when eol is exactly "1". For example, a set
		// nextListUrl with eol "0" gives false.
		boolean result = false;
		if (TextUtils.isEmpty(nextListUrl)
				|| (!TextUtils.isEmpty(eol) && "1".equals(eol))) {
			result = true;
		}

		return result;
	}

	public void setEol(String eol) {
		this.eol = eol;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	/**
	 * Playlist cells
	 * 
	 * @return playlistCells
	 */
	public List<PlaylistCell> getPlaylistCells() {
		return playlistCells;
	}

	/**
	 * Maps a flat index onto the grid, three items per cell. Example: index 7 gives cell 2, slot
	 * 1, which is the second item. Returns null past the end or for an empty slot; index -1 or -2
	 * with an existing cell also yields null through the switch.
	 */
	public PlaylistItem getPlayListItemAtIndex(int index) {
		int line = index / 3;
		int pos = index % 3;

		PlaylistItem result = null;
		if (line < playlistCells.size()) {
			PlaylistCell cell = playlistCells.get(line);
			switch (pos) {

			case 0:
				result = cell.getFirstPlaylistItem();
				break;

			case 1:
				result = cell.getSecondPlaylistItem();
				break;

			case 2:
				result = cell.getThirdPlaylistItem();
				break;
			}
		}

		return result;
	}

	/**
	 * Synchronized on this playlist, so two addCells calls on the same instance cannot interleave.
	 */
	public synchronized void addCells(Playlist playlist) {
		if (playlist != null && playlist.getPlaylistCells() != null
				&& playlist.getPlaylistCells().size() > 0) {

			// When this playlist already has rows, the incoming items are copied one at a time
			// rather than whole rows, so a partly filled last row is topped up first.
			if (playlistCells.size() > 0) {
				// Reads the input by flat index starting at 0 and stops at the first null, so any
				// items after an empty slot in the input are not copied.
				int inputPlayListItemIndex = 0;
				PlaylistItem nextItem = playlist
						.getPlayListItemAtIndex(inputPlayListItemIndex);

				while (nextItem != null) {
					PlaylistCell lastLine = playlistCells.get(playlistCells
							.size() - 1);
					// Each item goes into the first free slot of the current last row. When that
					// row is full, a new empty row is appended and the same item is tried again,
					// which then succeeds. Example: the last row holds one item and the input
					// holds a, b, c; a and b fill slots 1 and 2, c fails, a new row is added, and
					// c becomes its first item.
					if (lastLine
							.putItemInFirstEmptyCellIfItPossible(nextItem)) {
						inputPlayListItemIndex++;
						nextItem = playlist
								.getPlayListItemAtIndex(inputPlayListItemIndex);
					} else {
						playlistCells.add(new PlaylistCell());
					}
				}
			} else {
				// With no rows yet, the input's row objects themselves are added, so both
				// playlists then share the same PlaylistCell instances.
				playlistCells.addAll(playlist.getPlaylistCells());
			}
		}

	}

	public int calculateTotal() {
		int total = 0;
		// Counts filled slots across all rows and skips gaps, so rows [a, b, c] and [d, null,
		// null] give 4.
		for (PlaylistCell cell : playlistCells) {

			if (cell.getFirstPlaylistItem() != null) {
				total++;
			}

			if (cell.getSecondPlaylistItem() != null) {
				total++;
			}

			if (cell.getThirdPlaylistItem() != null) {
				total++;
			}
		}

		return total;
	}

	/**
	 * Playlist cells
	 * 
	 * @param playlistCells
	 */
	public void setPlaylistCells(ArrayList<PlaylistCell> playlistCells) {
		this.playlistCells = playlistCells;
	}

	/**
	 * Add a playlist cell
	 * 
	 * @param playlistCell
	 */
	public void addPlaylistCell(PlaylistCell playlistCell) {
		// A null cell is ignored, and so is every cell while the list itself is null.
		if (playlistCell != null && playlistCells != null) {
			playlistCells.add(playlistCell);
		}
	}

	public void clearPlaylist() {
		if (playlistCells != null) {
			playlistCells.clear();
		}
	}

	public PlaylistCell getPlaylistCell(int index) {
		PlaylistCell result = null;
		// A negative or out-of-range index returns null instead of throwing.
		if (playlistCells != null && index >= 0 && index < playlistCells.size()) {
			result = playlistCells.get(index);
		}

		return result;
	}

	@Override
	public String toString() {
		return "Playlist [url=" + url + ", stationName=" + stationName
				+ ", pageTitle=" + pageTitle + ", adImageSiteId=" + adImageSiteId
				+ ", adImagePartnerId=" + adImagePartnerId
				+ ", adImageParameters=" + adImageParameters + ", adImageWidth="
				+ adImageWidth + ", adImageHeight=" + adImageHeight
				+ ", adListSiteId=" + adListSiteId + ", adListPartnerId="
				+ adListPartnerId + ", adListParameters=" + adListParameters
				+ ", adListWidth=" + adListWidth + ", adListHeight="
				+ adListHeight + ", adListPollTime=" + adListPollTime
				+ ", nextListUrl=" + nextListUrl + ", playlistCells="
				+ playlistCells + "]";
	}
}
