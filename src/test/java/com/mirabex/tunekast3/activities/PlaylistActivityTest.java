/*
 * Runs PlaylistActivity against a LocalServer that serves playlist JSON and cover images. It
 * checks the header texts, the three-covers-a-row adapter, loading the next part from the trailing
 * row, opening song info, fetch errors, restoring after recreation, and retrying a missing cover.
 * Each test makes its own server, and tearDown stops it. The activity reads the URL, title and
 * station name from its intent, or from the stored playlist when recreated. Log lines under the
 * tag "PlaylistActivity" are counted so the cover test can see each failed load.
 */
package com.mirabex.tunekast3.activities;

import static com.mirabex.tunekast3.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirabex.tunekast3.LocalServer;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.Playlist;
import com.mirabex.tunekast3.utils.StorageDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {

	/**
	 * Body served at /cover.png so that the first item's cover loads.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String item(int n, String cover) {
		return "{'line1':'A" + n + "','line2':'B" + n + "','line3':'C" + n + "','cover_art':'" + cover
				+ "','nxt_scrn_url':'http://127.0.0.1/song" + n + "'}";
	}

	/**
	 * Quotes are swapped for double quotes at the end, so no value may contain an apostrophe;
	 * nxt_lst_url names the next part and eol "1" marks the last one.
	 */
	private static String playlist(String next, String eol, String... items) {
		return ("{'page_name':'playlist','nxt_lst_url':'" + next + "','eol':'" + eol + "','items':["
				+ String.join(",", items) + "]}").replace('\'', '"');
	}

	private Intent intent(String url) {
		return new Intent(RuntimeEnvironment.getApplication(), PlaylistActivity.class)
				.putExtra(PlaylistActivity.NXT_SCRN_URL, url).putExtra("nxt_scrn_title", "Recently played")
				.putExtra("station_name", "WXYZ");
	}

	private static ListView list(PlaylistActivity activity) {
		return (ListView) activity.findViewById(R.id.playlist_listview);
	}

	/**
	 * The adapter is set only after the fetched playlist is parsed, so this polls instead of
	 * reading it at once.
	 */
	private static ListAdapter awaitAdapter(final PlaylistActivity activity) throws Exception {
		await(() -> list(activity).getAdapter() != null);
		return list(activity).getAdapter();
	}

	/**
	 * A row holds up to three cells; cellId picks the cell and lineId the text view inside it.
	 */
	private static String line(View row, int cellId, int lineId) {
		return ((TextView) row.findViewById(cellId).findViewById(lineId)).getText().toString();
	}

	/**
	 * Counts only exact matches of the whole message under the activity's log tag.
	 */
	private static int logCount(String message) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlaylistActivity")) {
			if (item.msg.equals(message)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void showsCoversThreeARowLoadsNextPartAndOpensSongInfo() throws Exception {
		// 22 items: seven full rows and one partial, so the list itself does not bind the trailing row.
		String[] items = new String[22];
		for (int i = 0; i < items.length; i++) {
			// Only item 1 has a cover URL; all the others have none.
			items[i] = item(i + 1, i == 0 ? server.url("/cover.png") : "");
		}
		server.serve("/cover.png", Base64.decode(PNG, Base64.DEFAULT));
		// The first part links to /list2 with eol "0", so more is expected; /list2 has eol "1" and
		// ends the list.
		server.serve("/list", playlist(server.url("/list2"), "0", items));
		server.serve("/list2", playlist("", "1", item(23, ""), item(24, "")));

		final PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class, intent(server.url("/list")))
				.setup().get();
		assertEquals("Recently played", ((TextView) activity.findViewById(R.id.playlist_header_title_textview)).getText().toString());
		assertEquals("on WXYZ", ((TextView) activity.findViewById(R.id.playlist_header_title_textview2)).getText().toString());
		final ListAdapter adapter = awaitAdapter(activity);
		ListView listView = list(activity);

		View row = adapter.getView(0, null, listView);
		assertEquals("A1", line(row, R.id.cell_layout1, R.id.first_line_textview));
		assertEquals("B1", line(row, R.id.cell_layout1, R.id.second_line_textview));
		assertEquals("C1", line(row, R.id.cell_layout1, R.id.third_line_textview));
		assertEquals("A2", line(row, R.id.cell_layout2, R.id.first_line_textview));
		assertEquals("C3", line(row, R.id.cell_layout3, R.id.third_line_textview));
		final ImageView cover = (ImageView) row.findViewById(R.id.cell_layout1).findViewById(R.id.imageview);
		// The cover starts as the loading drawable, and this waits until the served image replaces
		// it.
		await(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.loading);

		// Eight cells plus the trailing row; showing it merges the next part into the partial cell.
		assertEquals(9, adapter.getCount());
		// Nothing has bound the trailing row yet, so the next part has not been asked for.
		assertEquals(0, server.count("/list2"));
		View last = adapter.getView(8, null, listView);
		// The trailing row is hidden; it only serves to trigger the load.
		assertEquals(View.INVISIBLE, last.getVisibility());
		// Bound again before the part arrives, the row asks for it no second time.
		adapter.getView(8, last, listView);
		// After the merge there are 24 items, which is exactly 8 full rows, and eol "1" removes
		// the trailing row, so the count drops to 8.
		await(() -> adapter.getCount() == 8);
		// The sleep and idle give any second request time to reach the server, so the count of 1
		// at the end proves there was none.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, adapter.getCount());
		// Row 7 held item 22 alone; now items 23 and 24 fill its second and third cells.
		View merged = adapter.getView(7, null, listView);
		assertEquals("A22", line(merged, R.id.cell_layout1, R.id.first_line_textview));
		assertEquals("A23", line(merged, R.id.cell_layout2, R.id.first_line_textview));
		assertEquals("A24", line(merged, R.id.cell_layout3, R.id.first_line_textview));
		assertEquals(1, server.count("/list2"));

		// Tapping the second cell of the merged row opens item 23, so its URL song23 is passed on
		// under NXT_SCRN_URL.
		merged.findViewById(R.id.cell_layout2).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SongInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://127.0.0.1/song23", started.getStringExtra(PlaylistActivity.NXT_SCRN_URL));
		// The trailing row holds no cell, so a tap there opens nothing.
		last.findViewById(R.id.cell_layout1).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void failedFetchShowsConnectionError() throws Exception {
		// /missing is never served, so the only fetch fails.
		Robolectric.buildActivity(PlaylistActivity.class, intent(server.url("/missing"))).setup();
		final String expected = RuntimeEnvironment.getApplication().getString(R.string.connection_error);
		await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		// One request only: a failed fetch is not retried.
		assertEquals(1, server.count("/missing"));
	}

	@Test
	public void recreatedScreenRestoresPlaylistAndClosesWhenStoredOneIsEmpty() throws Exception {
		// A single-item playlist with eol "1", so there is no next part and no trailing row.
		server.serve("/list", playlist("", "1", item(1, "")));
		ActivityController<PlaylistActivity> first = Robolectric.buildActivity(PlaylistActivity.class,
				intent(server.url("/list"))).setup();
		awaitAdapter(first.get());
		Bundle saved = new Bundle();
		// The saved bundle is enough to recreate the screen, because the playlist data itself is
		// read back from storage.
		first.saveInstanceState(saved);

		// The recreated screen takes url, title and station from the stored playlist, not the intent.
		final PlaylistActivity second = Robolectric.buildActivity(PlaylistActivity.class, new Intent())
				.setup(saved).get();
		assertFalse(second.isFinishing());
		assertEquals("Recently played", ((TextView) second.findViewById(R.id.playlist_header_title_textview)).getText().toString());
		assertEquals("on WXYZ", ((TextView) second.findViewById(R.id.playlist_header_title_textview2)).getText().toString());
		// The recreated screen fetches the same URL again, so the server sees a second request.
		await(() -> server.count("/list") == 2 && list(second).getAdapter() != null);

		StorageDAO storageDAO = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(StorageDAO.class);
		// Storing null for Playlist empties the stored playlist, so a screen recreated from the
		// same bundle has nothing to show.
		storageDAO.backupData(Playlist.class, null);
		// Only create runs here; the activity already finishes during create.
		PlaylistActivity third = Robolectric.buildActivity(PlaylistActivity.class, new Intent()).create(saved).get();
		assertTrue(third.isFinishing());
	}

	@Test
	public void missingCoverIsRequestedOncePlusThreeRetries500MsApart() throws Exception {
		// /nocover.png is never served, so every load of this cover fails.
		server.serve("/list", playlist("", "1", item(1, server.url("/nocover.png"))));
		final PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class, intent(server.url("/list")))
				.setup().get();
		// The row the list binds itself is the only load of this cover.
		await(() -> list(activity).getChildCount() == 1);
		ImageView cover = (ImageView) list(activity).getChildAt(0).findViewById(R.id.cell_layout1).findViewById(R.id.imageview);

		// Try i waits for the i-th failure log and the i-th request, then advances the clock 499
		// ms and finds no new request; 1 ms more reaches 500 ms and triggers try i+1, up to four
		// requests in all.
		for (int i = 1; i <= 4; i++) {
			final int tries = i;
			await(() -> logCount("Bitmap is not loaded") == tries);
			assertEquals(tries, server.count("/nocover.png"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
			// A real sleep, because the request runs off the main thread and would reach the
			// server late.
			Thread.sleep(100);
			assertEquals(tries, server.count("/nocover.png"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			if (i < 4) {
				await(() -> server.count("/nocover.png") == tries + 1);
			}
		}
		// After the fourth failure the cover is given up on, with a single log line.
		assertEquals(1, logCount("Can't load image. Skipping."));
		// Two more seconds bring no fifth request, and the cover keeps its loading drawable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Thread.sleep(100);
		assertEquals(4, server.count("/nocover.png"));
		assertEquals(R.drawable.loading, shadowOf(cover.getDrawable()).getCreatedFromResId());
	}
}
