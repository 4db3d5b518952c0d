/*
 * Describes one pre-roll audio clip: its id, url, md5, tracking urls and interval, each stored and
 * returned unchanged. The tracking urls live in a list that starts empty and is handed out
 * directly, so additions through the returned list and through addTrackingUrl land in the same
 * place.
 */
package com.mirabex.tunekast3.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Pre-roll audio played before an episode.
 */
public class PrerollAudio extends JsonDocument {

	private static final long serialVersionUID = 3318470925517734062L;

	private String audioId;
	private String audioUrl;
	private String audioMd5;
	/**
	 * setAudioTrackingUrls keeps the caller's list rather than a copy, so later changes the caller
	 * makes to that list show here too.
	 */
	private List<String> audioTrackingUrls = new ArrayList<String>();
	/**
	 * A long with no unit applied in this class; it reads as 0 when never set.
	 */
	private long audioInterval;

	public String getAudioId() {
		return audioId;
	}

	public void setAudioId(String audioId) {
		this.audioId = audioId;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getAudioMd5() {
		return audioMd5;
	}

	public void setAudioMd5(String audioMd5) {
		this.audioMd5 = audioMd5;
	}

	/**
	 * May be null after setAudioTrackingUrls(null).
	 */
	public List<String> getAudioTrackingUrls() {
		return audioTrackingUrls;
	}

	public void setAudioTrackingUrls(List<String> audioTrackingUrls) {
		this.audioTrackingUrls = audioTrackingUrls;
	}

	/**
	 * Appends to the list, creating it first when it was set to null.
	 */
	public void addTrackingUrl(String url) {
		if (audioTrackingUrls == null) {
			audioTrackingUrls = new ArrayList<String>();
		}
		audioTrackingUrls.add(url);
	}

	public long getAudioInterval() {
		return audioInterval;
	}

	public void setAudioInterval(long audioInterval) {
		this.audioInterval = audioInterval;
	}
}
