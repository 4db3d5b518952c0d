/*
 * Loads the saved DownloadMaster once, in the constructor, or starts an empty one, and answers
 * status queries from it by item id. Screens register two kinds of listeners: status listeners in
 * one list, and progress listeners grouped by item id, and both registrations ignore duplicates.
 * The states are int constants that getItemStatus writes into a new DownloadStatus on each call.
 */
package com.mirabex.tunekast3.utils;

import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.DownloadMaster;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The downloaded episodes, kept through StorageDAO as a DownloadMaster document, with each one's
 * download status and the listeners of the screens that show them.
 */
@Singleton
public class PodcastDownloader {

	public static final int STATE_NOT_DOWNLOADED = 0;
	public static final int STATE_IN_LOAD = 1;
	public static final int STATE_DOWNLOADED = 2;
	public static final int STATE_QUEUED = 3;

	public static class DownloadStatus {
		public int state;
		/**
		 * Percent loaded, for STATE_IN_LOAD.
		 */
		public float progress;
	}

	public interface StatusListener {
		void onReady();

		void onItemError(DownloadItem item, Object token);

		void onItemComplete(DownloadItem item);

		void onItemCanceled(DownloadItem item);

		void onItemAdded(DownloadItem item);
	}

	public interface ProgressListener {
		void onProgress(DownloadItem item, float progress);

		void onUpdated(DownloadItem item, int totalReaded);
	}

	private final DownloadMaster downloads;

	private final List<StatusListener> statusListeners = new ArrayList<StatusListener>();

	/**
	 * A list is made on the first registration for an id and stays in the map, possibly empty,
	 * after its last listener is removed.
	 */
	private final HashMap<String, List<ProgressListener>> progressListeners = new HashMap<String, List<ProgressListener>>();

	@Inject
	public PodcastDownloader(StorageDAO storageDAO) {
		DownloadMaster stored = (DownloadMaster) storageDAO.restoreData(DownloadMaster.class);
		downloads = stored != null ? stored : new DownloadMaster();
		downloads.checkItemsLoadingCompleteCorrectly();
	}

	/**
	 * The store is read when the downloader is made, so it is ready from then on.
	 */
	public boolean isReady() {
		return downloads != null;
	}

	public DownloadMaster getDownloads() {
		return downloads;
	}

	public DownloadItem findItemInDownloads(String id) {
		return downloads.getItemById(id);
	}

	public DownloadStatus getItemStatus(String id) {
		// A new object on each call, so a caller may keep or change it without affecting later
		// queries.
		DownloadStatus status = new DownloadStatus();
		DownloadItem item = downloads.getItemById(id);
		// A failed download reads as not downloaded.
		if (item == null || item.hasDownloadErrors()) {
			status.state = STATE_NOT_DOWNLOADED;
		} else if (item.isDownloadComplete()) {
			status.state = STATE_DOWNLOADED;
		} else if (item.getDownloadedBytes() > 0 && item.getTotalBytes() > 0) {
			status.state = STATE_IN_LOAD;
			// Percent from bytes: 250 of 1000 bytes gives 25.0. Multiplying by 100f first makes
			// the division floating-point, so the result is not truncated to 0.
			status.progress = 100f * item.getDownloadedBytes() / item.getTotalBytes();
		} else {
			status.state = STATE_QUEUED;
		}
		return status;
	}

	public void registerStatusListener(StatusListener listener) {
		if (!statusListeners.contains(listener)) {
			statusListeners.add(listener);
		}
	}

	public void unregisterStatusListener(StatusListener listener) {
		statusListeners.remove(listener);
	}

	public void registerProgressListeer(String id, ProgressListener listener) {
		List<ProgressListener> listeners = progressListeners.get(id);
		if (listeners == null) {
			listeners = new ArrayList<ProgressListener>();
			progressListeners.put(id, listeners);
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterProgressListener(String id, ProgressListener listener) {
		List<ProgressListener> listeners = progressListeners.get(id);
		if (listeners != null) {
			listeners.remove(listener);
		}
	}
}
