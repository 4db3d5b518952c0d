/*
 * Holds the state of one episode download together with podcast display data, pre-roll settings
 * and interstitial ad data. The state covers the episode, a completion flag, an error code, the
 * file path and digest, and byte counts. Its identity comes from the episode's id, which
 * DownloadMaster uses for lookup and duplicate removal. getJsonData does not return stored text:
 * it serializes the live object through the DownloadItemParser that RoboGuice's ParserFactory
 * supplies. The load state is fixed at complete.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;
import android.text.TextUtils;

import com.mirabex.tunekast3.parsers.DownloadItemParser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.utils.JsonStorable;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

import roboguice.RoboGuice;

public class DownloadItem implements Serializable, JsonStorable {

	private static final long serialVersionUID = 7896660012312666621L;

	// /////////////////////////////// Fields ////////////////////////////////////////////

	private Episode episode = null;
	private boolean isDownloadComplete = false;
	/**
	 * Zero means no error to hasDownloadErrors; any other value, negative included, counts as a
	 * failure.
	 */
	private int errorCode;
	private String fileMd5 = null;
	private String filePath = null;
	private long totalBytes = 0;
	/**
	 * Plain counters set from outside; nothing here keeps them consistent with totalBytes or with
	 * the file on disk.
	 */
	private long downloadedBytes = 0;
	/**
	 * Written by setJsonData and the copy constructor, but getJsonData builds its text afresh and
	 * never reads this field.
	 */
	private String jsonData = null;
	private String podcastImgUrl;
	private String podcastImgMd5;
	private String podcastImgWidth;
	private String podcastImgHeight;
	private String podcastName;
	private String podcastDescription;
	/**
	 * Stored and copied as a bare int; this class gives its values no meaning.
	 */
	private int podcastPreRollAudioVideoState;
	private String podcastPreRollAudioUrl;
	private int podcastPreRollVideoPeriod;
	private AdInterstitialData adInterstitialData;
	private String trackName;

	// /////////////////////////////// Constructors ////////////////////////////////////////////////

	public DownloadItem() {
	}

	/**
	 * Copies field by field. Strings and the Episode are shared by reference, so changes made to
	 * the Episode through either item show in both. A null sendedItem throws NullPointerException.
	 * The context is used only to read the interstitial's JSON.
	 */
	public DownloadItem(Context context, DownloadItem sendedItem) {
		super();
		this.episode = sendedItem.episode;
		this.isDownloadComplete = sendedItem.isDownloadComplete;
		this.errorCode = sendedItem.errorCode;
		this.fileMd5 = sendedItem.fileMd5;
		this.filePath = sendedItem.filePath;
		this.totalBytes = sendedItem.totalBytes;
		this.downloadedBytes = sendedItem.downloadedBytes;
		this.jsonData = sendedItem.jsonData;
		this.podcastImgUrl = sendedItem.podcastImgUrl;
		this.podcastImgMd5 = sendedItem.podcastImgMd5;
		this.podcastImgWidth = sendedItem.podcastImgWidth;
		this.podcastImgHeight = sendedItem.podcastImgHeight;
		this.podcastName = sendedItem.podcastName;
		this.podcastDescription = sendedItem.podcastDescription;
		this.trackName = sendedItem.trackName;

		// When present, the interstitial is rebuilt as a new instance, so calls on the copy's
		// interstitial object do not touch the source's. Only the load flag, parameters, site id,
		// partner id and JSON text are carried over.
		if (sendedItem.adInterstitialData != null) {
			adInterstitialData = new AdInterstitialData();
			this.adInterstitialData.setLoadComplete(sendedItem.adInterstitialData.getLoadComplete());
			this.adInterstitialData.setParameters(sendedItem.adInterstitialData.getParameters());
			this.adInterstitialData.setSiteId(sendedItem.adInterstitialData.getSiteId());
			this.adInterstitialData.setPartnerId(sendedItem.adInterstitialData.getPartnerId());
			this.adInterstitialData.setJsonData(sendedItem.adInterstitialData.getJsonData(context));
		}

		this.podcastPreRollAudioUrl = sendedItem.podcastPreRollAudioUrl;
		this.podcastPreRollAudioVideoState = sendedItem.podcastPreRollAudioVideoState;
		this.podcastPreRollVideoPeriod = sendedItem.podcastPreRollVideoPeriod;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String getJsonData(Context context) {

		// The parser is looked up on every call through the application context's injector. The
		// cast means the factory must return a DownloadItemParser for DownloadItem.class, or a
		// ClassCastException follows.
		DownloadItemParser parser = (DownloadItemParser) RoboGuice.getInjector(context.getApplicationContext())
				.getInstance(ParserFactory.class).getParser(DownloadItem.class);
		JSONObject json = parser.serialize(this, null);
		// A null result from the parser is passed on as null instead of the string "null".
		return json == null ? null : json.toString();

	}

	@Override
	public void setJsonData(String json) {
		this.jsonData = json;

	}

	/**
	 * Always reports loaded; setLoadComplete below ignores its argument, so this state cannot be
	 * changed.
	 */
	@Override
	public boolean getLoadComplete() {
		return true;
	}

	@Override
	public void setLoadComplete(boolean loadComplete) {

	}

	// ////////////////////////////////// GET/SET ///////////////////////////////////////////////

	public void setEpisode(Episode episode) {
		this.episode = episode;
	}

	public Episode getEpisode() {
		return episode;
	}

	public boolean isDownloadComplete() {
		return isDownloadComplete;
	}

	public void setDownloadComplete(boolean isComplete) {
		this.isDownloadComplete = isComplete;
	}

	/**
	 * True for any non-zero errorCode.
	 */
	public boolean hasDownloadErrors() {
		return errorCode != 0 ? true : false;
	}

	/**
	 * A null filePath makes the File constructor throw NullPointerException, so callers check for
	 * an empty path first, as DownloadMaster does.
	 */
	public boolean checkFileExist() {
		return new File(filePath).exists();
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	public String getPodcastImgUrl() {
		return podcastImgUrl;
	}

	public void setPodcastImgUrl(String podcastImgUrl) {
		this.podcastImgUrl = podcastImgUrl;
	}

	public String getPodcastImgMd5() {
		return podcastImgMd5;
	}

	public void setPodcastImgMd5(String podcastImgMd5) {
		this.podcastImgMd5 = podcastImgMd5;
	}

	public String getPodcastImgWidth() {
		return podcastImgWidth;
	}

	public void setPodcastImgWidth(String podcastImgWidth) {
		this.podcastImgWidth = podcastImgWidth;
	}

	public String getPodcastImgHeight() {
		return podcastImgHeight;
	}

	public void setPodcastImgHeight(String podcastImgHeight) {
		this.podcastImgHeight = podcastImgHeight;
	}

	public String getPodcastName() {
		return podcastName;
	}

	public void setPodcastName(String podcastName) {
		this.podcastName = podcastName;
	}

	public String getPodcastDescription() {
		return podcastDescription;
	}

	public void setPodcastDescription(String podcastDescription) {
		this.podcastDescription = podcastDescription;
	}

	public String getTrackName() {
		return trackName;
	}

	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike. With podcastName "Show" and title "Ep 5" the
	 * result is "Show : Ep 5". A name alone gives "Show", a title alone gives "Ep 5", and neither
	 * gives "". The trackName field plays no part.
	 */
	public String getSharedTrackName() {
		String sharedTrackName = "";
		if (TextUtils.isEmpty(podcastName)) {
			if (episode != null && !TextUtils.isEmpty(episode.getEpisodeTitle())) {
				sharedTrackName = episode.getEpisodeTitle();
			}
		} else {
			if (episode != null && !TextUtils.isEmpty(episode.getEpisodeTitle()))
				sharedTrackName = podcastName + " : " + episode.getEpisodeTitle();
			else
				sharedTrackName = podcastName;

		}
		return sharedTrackName;
	}

	/**
	 * Returns null when no episode is attached; DownloadMaster's addItem and duplicate check call
	 * equalsIgnoreCase on this value, so they throw on such items.
	 */
	public String getId() {
		if (episode == null)
			return null;
		return episode.getId();
	}

	public AdInterstitialData getAdInterstitialData() {
		return adInterstitialData;
	}

	public void setAdInterstitialData(AdInterstitialData adInterstitialData) {
		this.adInterstitialData = adInterstitialData;
	}

	public int getPodcastPreRollAudioVideoState() {
		return podcastPreRollAudioVideoState;
	}

	public void setPodcastPreRollAudioVideoState(int podcastPreRollVideoState) {
		this.podcastPreRollAudioVideoState = podcastPreRollVideoState;
	}

	public int getPodcastPreRollVideoPeriod() {
		return podcastPreRollVideoPeriod;
	}

	public void setPodcastPreRollVideoPeriod(int podcastPreRollVideoPeriod) {
		this.podcastPreRollVideoPeriod = podcastPreRollVideoPeriod;
	}

	public String getPodcastPreRollAudioUrl() {
		return podcastPreRollAudioUrl;
	}

	public void setPodcastPreRollAudioUrl(String podcastPreRollAudioUrl) {
		this.podcastPreRollAudioUrl = podcastPreRollAudioUrl;
	}

	/**
	 * Uses getId, so a missing episode prints id= null and <no-episode> instead of throwing.
	 */
	@Override
	public String toString() {
		return "DownloadItem [id= " + getId() + ", isDownloadComplete=" + isDownloadComplete + ", filePath=" + filePath
				+ ", totalBytes=" + totalBytes + ", downloadedBytes=" + downloadedBytes + ", errorCode=" + errorCode
				+ ", podcastImgUrl=" + podcastImgUrl + ", podcastName=" + podcastName + ", podcastDescription="
				+ podcastDescription + (episode == null ? "<no-episode>" : "audio_url=" + episode.getAudioUrl()) + "]";
	}

}
