/*
 * Holds the display fields of one playlist song as plain strings, each set on its own and stored
 * unchanged, so any field never set reads as null.
 */
package com.mirabex.tunekast3.models;

import java.io.Serializable;

/**
 * One song of a playlist.
 */
public class PlaylistItem implements Serializable {

	/**
	 * Fixed explicitly, so serialized copies stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -8153097442861207315L;

	private String playlistId;
	private String songId;
	private String line1;
	private String line2;
	private String line3;
	private String line4;
	private String line5;
	/**
	 * Stored exactly as received; null until setCoverArt is called.
	 */
	private String coverArt;
	/**
	 * Returned unchanged by getNextScreenUrl. It is null when never set, so callers must check
	 * before using it.
	 */
	private String nextScreenUrl;
	private String viewType;

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public String getLine2() {
		return line2;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public String getLine3() {
		return line3;
	}

	public void setLine3(String line3) {
		this.line3 = line3;
	}

	public void setLine4(String line4) {
		this.line4 = line4;
	}

	public void setLine5(String line5) {
		this.line5 = line5;
	}

	public String getCoverArt() {
		return coverArt;
	}

	public void setCoverArt(String coverArt) {
		this.coverArt = coverArt;
	}

	public String getNextScreenUrl() {
		return nextScreenUrl;
	}

	public void setNextScreenUrl(String nextScreenUrl) {
		this.nextScreenUrl = nextScreenUrl;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}
}
