/*
 * Stores one podcast search hit as flat fields, each set on its own and stored unchanged. The
 * fields are ids and a numeric type, three display lines, two images with md5 strings, size and
 * tag, category and next screen url, pre-roll audio and video settings, cell display and audio
 * fields, and show details. An unset string stays null and an unset int stays 0. The only value
 * read back is the episode id, which is what tells an episode hit from a podcast hit.
 */
package com.mirabex.tunekast3.models;

/**
 * One podcast search hit: a podcast (type 1) or, when it has an episode id, an episode (type 2).
 */
public class PodcastSearchResultItem extends JsonDocument {

	private static final long serialVersionUID = -2318075603147306890L;

	private String podcastId;
	private String podcastEpisodeId;
	/**
	 * Stored as given. Nothing here sets it from podcastEpisodeId, so the caller must keep the two
	 * consistent.
	 */
	private int type;

	private String lineName;
	private String lineDescription;
	private String lineAdditionalDescription;

	private String imageUrl;
	private String imageSquareUrl;
	/**
	 * Both md5 strings are stored as received and are never compared or verified in this class.
	 */
	private String imageUrlMd5;
	private String imageSquareMd5;
	/**
	 * Width and height are strings, not numbers, so a reader must parse them and handle bad or
	 * missing values.
	 */
	private String imageWidth;
	private String imageHeight;
	private String imageTagId;

	private String categoryName;
	private String nxtScrnUrl;

	/**
	 * A single int stored unchanged; this class gives its values no meaning.
	 */
	private int preRollVideoPreRollAudio;
	private String preRollAudioUrl;
	/**
	 * An int stored unchanged; it reads as 0 when never set.
	 */
	private int preRollVideoRestartTimeout;
	private String preRollVideoPartnerId;
	private String preRollVideoSiteId;
	private String preRollVideoParameters;

	/**
	 * The cell fields are separate from the line and image fields above, and setting one group
	 * never fills the other.
	 */
	private String cellImageUrl;
	private String cellImageMd5;
	private String cellText;
	private String cellAtn;
	private String audioUrl;
	private String cellDest;

	private String podcastHost;
	private String podcastShow;
	private String podcastEpisodeDescription;

	/**
	 * Stored unchanged like every other field; null when setViewType is never called.
	 */
	private String viewType;

	public void setPodcastId(String podcastId) {
		this.podcastId = podcastId;
	}

	public String getPodcastEpisodeId() {
		return podcastEpisodeId;
	}

	public void setPodcastEpisodeId(String podcastEpisodeId) {
		this.podcastEpisodeId = podcastEpisodeId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public void setLineDescription(String lineDescription) {
		this.lineDescription = lineDescription;
	}

	public void setLineAdditionalDescription(String lineAdditionalDescription) {
		this.lineAdditionalDescription = lineAdditionalDescription;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImageSquareUrl(String imageSquareUrl) {
		this.imageSquareUrl = imageSquareUrl;
	}

	public void setImageUrlMd5(String imageUrlMd5) {
		this.imageUrlMd5 = imageUrlMd5;
	}

	public void setImageSquareMd5(String imageSquareMd5) {
		this.imageSquareMd5 = imageSquareMd5;
	}

	public void setImageWidth(String imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageHeight(String imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setImageTagId(String imageTagId) {
		this.imageTagId = imageTagId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setNxtScrnUrl(String nxtScrnUrl) {
		this.nxtScrnUrl = nxtScrnUrl;
	}

	public void setPreRollVideoPreRollAudio(int preRollVideoPreRollAudio) {
		this.preRollVideoPreRollAudio = preRollVideoPreRollAudio;
	}

	public void setPreRollAudioUrl(String preRollAudioUrl) {
		this.preRollAudioUrl = preRollAudioUrl;
	}

	public void setPreRollVideoRestartTimeout(int preRollVideoRestartTimeout) {
		this.preRollVideoRestartTimeout = preRollVideoRestartTimeout;
	}

	public void setPreRollVideoPartnerId(String preRollVideoPartnerId) {
		this.preRollVideoPartnerId = preRollVideoPartnerId;
	}

	public void setPreRollVideoSiteId(String preRollVideoSiteId) {
		this.preRollVideoSiteId = preRollVideoSiteId;
	}

	public void setPreRollVideoParameters(String preRollVideoParameters) {
		this.preRollVideoParameters = preRollVideoParameters;
	}

	public void setCellImageUrl(String cellImageUrl) {
		this.cellImageUrl = cellImageUrl;
	}

	public void setCellImageMd5(String cellImageMd5) {
		this.cellImageMd5 = cellImageMd5;
	}

	public void setCellText(String cellText) {
		this.cellText = cellText;
	}

	public void setCellAtn(String cellAtn) {
		this.cellAtn = cellAtn;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setCellDest(String cellDest) {
		this.cellDest = cellDest;
	}

	public void setPodcastHost(String podcastHost) {
		this.podcastHost = podcastHost;
	}

	public void setPodcastShow(String podcastShow) {
		this.podcastShow = podcastShow;
	}

	public void setPodcastEpisodeDescription(String podcastEpisodeDescription) {
		this.podcastEpisodeDescription = podcastEpisodeDescription;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}
}
