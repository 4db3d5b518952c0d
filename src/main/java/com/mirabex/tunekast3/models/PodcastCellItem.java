/*
 * Adds fourteen episode strings to the common cell fields and folds all of them into equality and
 * hashing. Two cells are equal only when the CommonCellItem comparison passes and each episode
 * string matches, and a null matches only a null. hashCode starts from the parent's hash and mixes
 * in each field with the usual multiply-by-31 step. Equal cells therefore get equal hashes,
 * provided the parent's own equals and hashCode agree with each other.
 */
package com.mirabex.tunekast3.models;

/**
 * A cell of a podcast block: the common cell fields plus the episode it points to.
 */
public class PodcastCellItem extends CommonCellItem {

	/**
	 * Fixed explicitly, so serialized cells stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 565495595020728999L;

	private String episodePodcastId;
	private String episodeId;
	private String episodeTitle;
	private String episodeDescription;
	private String episodeSubtitle;
	private String episodePodcastShow;
	private String episodeImageUrl;
	private String episodeImageMd5;
	private String episodeImageWidth;
	private String episodeImageHeight;
	private String episodeTag;
	private String episodeCategoryName;
	private String episodeNextScreemUrl;
	private String episodePodcastHost;

	public void setEpisodePodcastId(String episodePodcastId) {
		this.episodePodcastId = episodePodcastId;
	}

	public String getEpisodeId() {
		return episodeId;
	}

	public void setEpisodeId(String episodeId) {
		this.episodeId = episodeId;
	}

	public String getEpisodeTitle() {
		return episodeTitle;
	}

	public void setEpisodeTitle(String episodeTitle) {
		this.episodeTitle = episodeTitle;
	}

	public void setEpisodeDescription(String episodeDescription) {
		this.episodeDescription = episodeDescription;
	}

	public String getEpisodeSubtitle() {
		return episodeSubtitle;
	}

	public void setEpisodeSubtitle(String episodeSubtitle) {
		this.episodeSubtitle = episodeSubtitle;
	}

	public void setEpisodePodcastShow(String episodePodcastShow) {
		this.episodePodcastShow = episodePodcastShow;
	}

	public String getEpisodeImageUrl() {
		return episodeImageUrl;
	}

	public void setEpisodeImageUrl(String episodeImageUrl) {
		this.episodeImageUrl = episodeImageUrl;
	}

	public String getEpisodeImageMd5() {
		return episodeImageMd5;
	}

	public void setEpisodeImageMd5(String episodeImageMd5) {
		this.episodeImageMd5 = episodeImageMd5;
	}

	public void setEpisodeImageWidth(String episodeImageWidth) {
		this.episodeImageWidth = episodeImageWidth;
	}

	public void setEpisodeImageHeight(String episodeImageHeight) {
		this.episodeImageHeight = episodeImageHeight;
	}

	public void setEpisodeTag(String episodeTag) {
		this.episodeTag = episodeTag;
	}

	public void setEpisodeCategoryName(String episodeCategoryName) {
		this.episodeCategoryName = episodeCategoryName;
	}

	public String getEpisodeNextScreemUrl() {
		return episodeNextScreemUrl;
	}

	public void setEpisodeNextScreemUrl(String episodeNextScreemUrl) {
		this.episodeNextScreemUrl = episodeNextScreemUrl;
	}

	public void setEpisodePodcastHost(String episodePodcastHost) {
		this.episodePodcastHost = episodePodcastHost;
	}

	/**
	 * Extends the common hash with every episode field, in the order equals compares them.
	 */
	@Override
	public int hashCode() {
		// Multiplying by an odd prime spreads each earlier field's contribution. When the int
		// overflows it simply wraps, and the wrapped value is part of the hash.
		final int prime = 31;
		// Seeding with the parent's hash means a change in any common field also changes this
		// hash.
		int result = super.hashCode();
		// Worked example: if result is 1 and episodePodcastId is null, hash gives 0 and result
		// becomes 31. The next field then adds its own hash to 31 * 31 = 961.
		result = prime * result + hash(episodePodcastId);
		result = prime * result + hash(episodeId);
		result = prime * result + hash(episodeTitle);
		result = prime * result + hash(episodeDescription);
		result = prime * result + hash(episodeSubtitle);
		result = prime * result + hash(episodePodcastShow);
		result = prime * result + hash(episodeImageUrl);
		result = prime * result + hash(episodeImageMd5);
		result = prime * result + hash(episodeImageWidth);
		result = prime * result + hash(episodeImageHeight);
		result = prime * result + hash(episodeTag);
		result = prime * result + hash(episodeCategoryName);
		result = prime * result + hash(episodeNextScreemUrl);
		result = prime * result + hash(episodePodcastHost);
		return result;
	}

	/**
	 * The common cell fields (and class) must match, and so must every episode field, so a block
	 * whose episode changed counts as changed.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The cast below depends on super.equals returning false for null and for any object that
		// is not a PodcastCellItem. If it did not, the cast would throw ClassCastException.
		if (!super.equals(obj))
			return false;
		// Private fields of another instance of the same class can be read directly, so fields
		// that only have setters can still be compared.
		PodcastCellItem other = (PodcastCellItem) obj;
		// The && chain stops at the first field that differs, so the later fields are not compared
		// once one mismatch is found.
		return same(episodePodcastId, other.episodePodcastId)
				&& same(episodeId, other.episodeId)
				&& same(episodeTitle, other.episodeTitle)
				&& same(episodeDescription, other.episodeDescription)
				&& same(episodeSubtitle, other.episodeSubtitle)
				&& same(episodePodcastShow, other.episodePodcastShow)
				&& same(episodeImageUrl, other.episodeImageUrl)
				&& same(episodeImageMd5, other.episodeImageMd5)
				&& same(episodeImageWidth, other.episodeImageWidth)
				&& same(episodeImageHeight, other.episodeImageHeight)
				&& same(episodeTag, other.episodeTag)
				&& same(episodeCategoryName, other.episodeCategoryName)
				&& same(episodeNextScreemUrl, other.episodeNextScreemUrl)
				&& same(episodePodcastHost, other.episodePodcastHost);
	}

	/**
	 * Maps null to 0, so an unset field adds a fixed value instead of throwing.
	 */
	private static int hash(String value) {
		return (value == null) ? 0 : value.hashCode();
	}

	/**
	 * Null-tolerant equality: two nulls match, and a null never matches a non-null value in either
	 * order.
	 */
	private static boolean same(String a, String b) {
		return (a == null) ? b == null : a.equals(b);
	}
}
