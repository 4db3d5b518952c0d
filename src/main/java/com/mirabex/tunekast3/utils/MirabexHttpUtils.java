/*
 * Each get runs on a pool of three threads: load fetches the text, the type's parser turns it into
 * a model, and the outcome goes back through the HandlerWrapper. Callbacks therefore run on that
 * handler and are dropped once the screen is finishing or closed. A request ends in onReady,
 * onTimeout or onError.
 */
package com.mirabex.tunekast3.utils;

import android.net.Uri;

import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.models.Playlist;
import com.mirabex.tunekast3.models.PodcastCellMaster;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.parsers.Parser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the app's documents off the main thread, parses them with the ParserFactory and answers
 * on the caller's handler. An internal_test:// URI that TestingHelper accepts is answered by the
 * current tester at the point the URI names.
 */
@Singleton
public class MirabexHttpUtils {

	/**
	 * Used for both connecting and reading, so a stalled server fails after 15 seconds at either
	 * stage and is reported through onTimeout.
	 */
	private static final int TIMEOUT_MILLIS = 15000;

	/**
	 * At most three requests load at once; the others wait in the executor's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	@Inject
	private ParserFactory parserFactory;

	@Inject
	private TestingHelper testingHelper;

	public void getPlaylist(String url, HandlerWrapper handler, DataCallback<Playlist> callback) {
		get(Playlist.class, url, handler, callback);
	}

	public void getCurrentMaster(String url, HandlerWrapper handler, DataCallback<CurrentMaster> callback) {
		get(CurrentMaster.class, url, handler, callback);
	}

	public void getPodcastCells(String url, HandlerWrapper handler, DataCallback<PodcastCellMaster> callback) {
		get(PodcastCellMaster.class, url, handler, callback);
	}

	/**
	 * The cast relies on the factory returning the parser made for the same type.
	 */
	@SuppressWarnings("unchecked")
	public <T> void get(Class<T> type, String url, HandlerWrapper handler, DataCallback<T> callback) {
		get((Parser<T>) parserFactory.getParser(type), url, handler, callback);
	}

	public <T> void get(final Parser<T> parser, final String url, final HandlerWrapper handler, final DataCallback<T> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final T data = parser.parse(load(url));
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onReady(data);
						}
					});
				} catch (final SocketTimeoutException e) {
					// Caught before the general case because a socket timeout is also an
					// IOException and would otherwise go to onError.
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onTimeout(e);
						}
					});
				} catch (final Exception e) {
					// Any other failure ends here, e.g. a non-200 reply, a parse error or a bad
					// test point.
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(e);
						}
					});
				}
			}
		});
	}

	private String load(String url) throws IOException {
		if (testingHelper.isTestUri(url)) {
			// The point query parameter must be an integer; e.g. ?point=3 asks for point 3. A
			// missing one makes parseInt throw, and the request ends in onError.
			int point = Integer.parseInt(Uri.parse(url).getQueryParameter("point"));
			Object data = testingHelper.prepareTestData(point, null, url);
			return data == null ? null : data.toString();
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		try {
			// Any status other than 200, e.g. 204 or 404, becomes an IOException.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop; the bytes are decoded
			// as UTF-8 only after all of them arrive, so a character split across two reads stays
			// whole.
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
