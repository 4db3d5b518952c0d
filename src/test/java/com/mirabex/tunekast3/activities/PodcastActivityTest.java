/*
 * Opens PodcastActivity with a list URL and title, then checks paging, row taps and failed loads.
 * The first test uses the station server: it shows three podcasts, loads the last page when the
 * final row is bound, and opens an episode after fetching it. The second uses its own routes: a
 * missing first page gives an error and no list, and a failed next page is asked for again when
 * the trailing row is bound again. Broadcast state is reset around each test.
 */
package com.mirabex.tunekast3.activities;

import static com.mirabex.tunekast3.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirabex.tunekast3.LocalBroadcasts;
import com.mirabex.tunekast3.LocalServer;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.StartApp;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.parsers.DownloadItemParser;
import com.mirabex.tunekast3.parsers.ParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class PodcastActivityTest {

	/**
	 * Set inside each test, because the two tests serve different routes.
	 */
	private LocalServer server;

	@Before
	public void setUp() {
		LocalBroadcasts.reset();
	}

	@After
	public void tearDown() {
		server.stop();
		LocalBroadcasts.reset();
	}

	/**
	 * setup() runs create, start and resume, so the first page is already being fetched when this
	 * returns.
	 */
	private static PodcastActivity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PodcastActivity.class)
				.putExtra(PlaylistActivity.NXT_SCRN_URL, url).putExtra("nxt_scrn_title", "Podcasts");
		return Robolectric.buildActivity(PodcastActivity.class, intent).setup().get();
	}

	private static ListView list(PodcastActivity activity) {
		return (ListView) activity.findViewById(R.id.podcast_listview);
	}

	/**
	 * Inflates a fresh row for each call instead of reusing one, so each title is read from its
	 * own view.
	 */
	private static String title(ListAdapter adapter, int position, ListView list) {
		return ((TextView) adapter.getView(position, null, list).findViewById(R.id.podcast_item_title)).getText().toString();
	}

	@Test
	public void showsPagesUntilTheListEndsAndRowOpensEpisode() throws Exception {
		server = StartApp.serveStation();
		final PodcastActivity activity = open("http://127.0.0.1:8090/station/podcasts.json");
		assertEquals("Podcasts", ((TextView) activity.findViewById(R.id.header_title_textview)).getText().toString());
		await(() -> list(activity).getAdapter() != null);
		final ListView listView = list(activity);
		final ListAdapter adapter = listView.getAdapter();
		assertEquals("Morning Show", title(adapter, 0, listView));
		assertEquals("Local Talk", title(adapter, 1, listView));
		assertEquals("Music Notes", title(adapter, 2, listView));

		// Showing the last row loads the next page, which ends the list.
		adapter.getView(adapter.getCount() - 1, null, listView);
		// Waiting on the item too keeps this from ending on a count of four before the fourth row
		// holds data.
		await(() -> adapter.getCount() == 4 && adapter.getItem(3) != null);
		assertEquals("Weekend Review", title(adapter, 3, listView));
		// The second page was asked for once, even though the last row was bound more than once.
		assertEquals(1, server.count("/station/podcasts_2.json"));

		// Tapping row 0 fetches the episode JSON before EpisodeActivity starts, so both steps are
		// awaited in order.
		listView.performItemClick(adapter.getView(0, null, listView), 0, 0);
		await(() -> server.count("/station/episode.json") == 1);
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		Intent started = next[0];
		assertEquals(EpisodeActivity.class.getName(), started.getComponent().getClassName());
		ParserFactory parsers = RoboGuice.getInjector(activity).getInstance(ParserFactory.class);
		DownloadItem item = ((DownloadItemParser) parsers.getParser(DownloadItem.class))
				.parse(started.getStringExtra(DownloadItem.class.getSimpleName()));
		assertEquals("Morning Show", item.getPodcastName());
		assertEquals("Morning Show: Episode 1", item.getTrackName());
	}

	@Test
	public void failedPageShowsErrorAndLastRowRetries() throws Exception {
		server = new LocalServer();
		// A one-item page whose next URL /next is never served, with eol "0", so the list keeps
		// expecting more.
		server.serve("/page", ("{'page_name':'podcasts','nxt_lst_url':'" + server.url("/next") + "','eol':'0','items':["
				+ "{'line1':'Only','line2':'one','nxt_scrn_url':'" + server.url("/episode") + "','view_type':'Episode'}]}")
				.replace('\'', '"'));
		final String error = RuntimeEnvironment.getApplication().getString(R.string.connection_error);

		PodcastActivity missing = open(server.url("/missing"));
		await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		// After a failed first page the loading indicator is hidden and no adapter is set.
		assertEquals(View.GONE, missing.findViewById(R.id.indicator_image_view).getVisibility());
		assertNull(list(missing).getAdapter());

		// Clearing the toast makes the next wait need a new error, not the one left by the screen
		// above.
		ShadowToast.reset();
		final PodcastActivity activity = open(server.url("/page"));
		await(() -> list(activity).getAdapter() != null);
		final ListView listView = list(activity);
		final ListAdapter adapter = listView.getAdapter();
		// The list shows its last row, whose page fails; showing that row again asks again.
		await(() -> error.equals(ShadowToast.getTextOfLatestToast()) && server.count("/next") == 1);
		// Two rows: the single item plus the trailing row.
		assertEquals(2, adapter.getCount());
		// Binding the trailing row again asks for /next a second time.
		adapter.getView(1, null, listView);
		await(() -> server.count("/next") == 2);
	}
}
