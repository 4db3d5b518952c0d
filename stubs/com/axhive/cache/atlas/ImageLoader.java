/*
 * Replacement for the com.axhive image loader, which can't be had: fetches raw image bytes on a
 * background thread with AtlasCache's download code and answers through the caller's Handler.
 */
package com.axhive.cache.atlas;

import android.os.Handler;
import android.text.TextUtils;
import android.util.LruCache;

import com.axhive.logging.LogFactory;

import java.io.IOException;

public class ImageLoader {

	private static final int CACHE_ENTRIES = 8;

	private final LruCache<String, byte[]> cache = new LruCache<String, byte[]>(CACHE_ENTRIES);

	public interface LoadedCallback {
		void loaded(ImageLoaderResult result);
	}

	public static class ImageLoaderResult {

		private final byte[] rawImage;

		ImageLoaderResult(byte[] rawImage) {
			this.rawImage = rawImage;
		}

		public byte[] getRawImage() {
			return rawImage;
		}
	}

	/**
	 * Calls back on handler with null when the URL is empty or the fetch fails. The replacement
	 * keeps bytes in memory only, so name and md5 are ignored.
	 */
	public void asyncLoadImage(final String url, String name, String md5, final boolean useCache,
			final LoadedCallback callback, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] bytes = load(url, useCache);
				final ImageLoaderResult result = bytes == null ? null : new ImageLoaderResult(bytes);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.loaded(result);
					}
				});
			}
		}).start();
	}

	private byte[] load(String url, boolean useCache) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		byte[] bytes = useCache ? cache.get(url) : null;
		if (bytes != null) {
			return bytes;
		}
		try {
			bytes = AtlasCache.fetch(url);
		} catch (IOException e) {
			LogFactory.get().w(ImageLoader.class, "cannot load image " + url + ": " + e);
			return null;
		}
		if (useCache && bytes != null) {
			cache.put(url, bytes);
		}
		return bytes;
	}
}
