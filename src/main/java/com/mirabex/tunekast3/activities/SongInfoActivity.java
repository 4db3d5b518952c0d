package com.mirabex.tunekast3.activities;

/**
 * The web page about a playlist song, opened with its URL under {@link PlaylistActivity#NXT_SCRN_URL}.
 */
public class SongInfoActivity extends WebContentActivity {

	@Override
	protected String getUrlFromIntent() {
		// Opened with the playlist's URL key rather than the key WebContentActivity reads by
		// default.
		return getIntent().getStringExtra(PlaylistActivity.NXT_SCRN_URL);
	}
}
