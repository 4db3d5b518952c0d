package com.mirabex.tunekast3.models;

import android.content.Context;
import android.text.TextUtils;

import com.mirabex.tunekast3.utils.JsonStorable;
import com.axhive.logging.LogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One podcast's episode page: display info, banner, interstitial and pre-roll ad settings, paging
 * state and the episodes on this page.
 */
public class PodcastEpisode implements Serializable, JsonStorable {
  /**
   * Changing this value makes previously serialized instances unreadable by this class.
   */
  private static final long serialVersionUID = 3086225929412754568L;

  /**
   * Pre-roll mode values; -1 is both the audio-only mode and the default, so an unset or unknown
   * mode falls back to audio-only behaviour.
   */
  public static final int PRE_ROLL_VIDEO_AUDIO_TYPE_PLAY_AUDIO = -1;
  public static final int PRE_ROLL_VIDEO_AUDIO_TYPE_PLAY_BOTH = 0;
  public static final int PRE_ROLL_VIDEO_AUDIO_TYPE_PLAY_ONE = 1;

  public static final int PRE_ROLL_VIDEO_AUDIO_TYPE_DEFAULT = PRE_ROLL_VIDEO_AUDIO_TYPE_PLAY_AUDIO;

  /**
   * Gives a readable label for a pre-roll mode for logs; any value outside -1, 0 and 1 yields the
   * "Unknown, use default" label.
   */
  public static String stateName(int state)
  {
    String result = "Unknown, use default";
    switch (state)
    {
      case PRE_ROLL_VIDEO_AUDIO_TYPE_PLAY_BOTH:
        result = "Play both Video and Audio";
        break;
      case PRE_ROLL_VIDEO_AUDIO_TYPE_PLAY_ONE:
        result = "Play one Video or Audio";
        break;
      case PRE_ROLL_VIDEO_AUDIO_TYPE_PLAY_AUDIO:
        result = "Old, play just Audio";
        break;
    }
    return result;
  }

  private String podcastId;
  private String vpodcastId;

  private String podcastName;

  private String podcastDescription;

  private String name;

  private String imgUrl;
  private String imgUrlMd5;
  private String imgWidth;
  private String imgHeight;

  private String categoryName;

  private String tagId;

  private String nextListUrl;

  private String adListWidth;
  private String adListHeight;
  private String adListParameters;
  private String adListPartnerId;
  private String adListSiteId;
  private String adListPollTime;

  private String adInterstitialImageWidth;
  private String adInterstitialImageHeight;
  private String adInterstitialImageParameters;
  private String adInterstitialImagePartnerId;
  private String adInterstitialImageSiteId;

  private String preRollAudioUrl;
  private String preRollAudioMd5;

  private String preRollVideoSiteId;
  private String preRollVideoPartnerId;
  private String preRollVideoParameters;
  private int preRollVideoRestartTimeout;
  /**
   * Holds one of the PRE_ROLL_VIDEO_AUDIO_TYPE values, but is 0 (play both) when never set, not
   * the default of -1.
   */
  private int preRollVideoPreRollAudio;

  private String pageName;

  private String eol;

  private boolean isVideo = false;
  /**
   * Created once and never reassigned here, so the null checks in the episode helpers never
   * trigger.
   */
  private List<Episode> episodes = new ArrayList<Episode>();

  private boolean isLoadComplete;
  private String jsonData;

  @Override
  public boolean getLoadComplete() {
    return isLoadComplete;
  }

  @Override
  public void setLoadComplete(boolean isLoadComplete) {
    this.isLoadComplete = isLoadComplete;
  }

  @Override
  public String getJsonData(Context context) {
    JSONObject result = null;
    try {
      // If jsonData is not a valid JSON object, the exception is logged and null is returned
      // instead of the raw string.
      result = new JSONObject(jsonData);
      result.put("line1", podcastName);
      result.put("img_url", imgUrl);
      result.put("img_md5", imgUrlMd5);
      result.put("internal_name", name);
      // Stored as a JSON boolean, so readers must read it as a boolean, not a string.
      result.put("internal_video", isVideo);
    } catch (JSONException e) {
      LogFactory.get().e(Playlist.class, "fail to get json", e);
    }
    return result != null ? result.toString() : null;
  }

  @Override
  public void setJsonData(String data) {
    jsonData = data;
  }

  /**
   * @return the podcastId
   */
  public String getPodcastId() {
    return podcastId;
  }

  /**
   * @param podcastId the podcastId to set
   */
  public void setPodcastId(String podcastId) {
    this.podcastId = podcastId;
  }

  /**
   * @return the vpodcastId
   */
  public String getVpodcastId() {
    return vpodcastId;
  }

  /**
   * @param vpodcastId the vpodcastId to set
   */
  public void setVpodcastId(String vpodcastId) {
    this.vpodcastId = vpodcastId;
  }

  /**
   * @return the eol
   */
  public String getEol() {
    return eol;
  }

  /**
   * @return true when there is no next page url or the eol flag is "1"
   */
  public boolean isEol() {
    // The episode list is at its end whenever nextListUrl is null or empty, even if eol is "0";
    // otherwise only the exact string "1" ends it.
    return TextUtils.isEmpty(nextListUrl) || (!TextUtils.isEmpty(eol) && "1".equals(eol));
  }

  /**
   * @param eol the eol to set
   */
  public void setEol(String eol) {
    this.eol = eol;
  }

  /**
   * @return the adListPollTime
   */
  public String getAdListPollTime() {
    return adListPollTime;
  }

  /**
   * @param podcastPollTime the adListPollTime to set
   */
  public void setAdListPollTime(String podcastPollTime) {
    adListPollTime = podcastPollTime;
  }

  /**
   * @return the podcastName
   */
  public String getPodcastName() {
    return podcastName;
  }

  /**
   * @param podcastName the podcastName to set
   */
  public void setPodcastName(String podcastName) {
    this.podcastName = podcastName;
  }

  /**
   * @return the podcastDescription
   */
  public String getPodcastDescription() {
    return podcastDescription;
  }

  /**
   * @param podcastDescription the podcastDescription to set
   */
  public void setPodcastDescription(String podcastDescription) {
    this.podcastDescription = podcastDescription;
  }

  /**
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * @param name the name to set
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @return the imgUrl
   */
  public String getImgUrl() {
    return imgUrl;
  }

  /**
   * @param imgUrl the imgUrl to set
   */
  public void setImgUrl(String imgUrl) {
    this.imgUrl = imgUrl;
  }

  /**
   * @return the imgUrlMd5
   */
  public String getImgUrlMd5() {
    return imgUrlMd5;
  }

  /**
   * @param imgUrlMd5 the imgUrlMd5 to set
   */
  public void setImgUrlMd5(String imgUrlMd5) {
    this.imgUrlMd5 = imgUrlMd5;
  }

  /**
   * @return the imgWidth
   */
  public String getImgWidth() {
    return imgWidth;
  }

  /**
   * @param imgWidth the imgWidth to set
   */
  public void setImgWidth(String imgWidth) {
    this.imgWidth = imgWidth;
  }

  /**
   * @return the imgHeight
   */
  public String getImgHeight() {
    return imgHeight;
  }

  /**
   * @param imgHeight the imgHeight to set
   */
  public void setImgHeight(String imgHeight) {
    this.imgHeight = imgHeight;
  }

  /**
   * @return the tagId
   */
  public String getTagId() {
    return tagId;
  }

  /**
   * @param tagId the tagId to set
   */
  public void setTagId(String tagId) {
    this.tagId = tagId;
  }

  /**
   * @return the categoryName
   */
  public String getCategoryName() {
    return categoryName;
  }

  /**
   * @param categoryName the categoryName to set
   */
  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }

  /**
   * @return the nextListUrl
   */
  public String getNextListUrl() {
    return nextListUrl;
  }

  /**
   * @param nextListUrl the nextListUrl to set
   */
  public void setNextListUrl(String nextListUrl) {
    this.nextListUrl = nextListUrl;
  }

  /**
   * @return the adListSiteId
   */
  public String getAdListSiteId() {
    return adListSiteId;
  }

  /**
   * @param adListSiteId the adListSiteId to set
   */
  public void setAdListSiteId(String adListSiteId) {
    this.adListSiteId = adListSiteId;
  }

  /**
   * @return the adListPartnerId
   */
  public String getAdListPartnerId() {
    return adListPartnerId;
  }

  /**
   * @param adListPartnerId the adListPartnerId to set
   */
  public void setAdListPartnerId(String adListPartnerId) {
    this.adListPartnerId = adListPartnerId;
  }

  /**
   * @return the adListParameters
   */
  public String getAdListParameters() {
    return adListParameters;
  }

  /**
   * @param adListParameters the adListParameters to set
   */
  public void setAdListParameters(String adListParameters) {
    this.adListParameters = adListParameters;
  }

  /**
   * @return the adListWidth
   */
  public String getAdListWidth() {
    return adListWidth;
  }

  /**
   * @param adListWidth the adListWidth to set
   */
  public void setAdListWidth(String adListWidth) {
    this.adListWidth = adListWidth;
  }

  /**
   * @return the adListHeight
   */
  public String getAdListHeight() {
    return adListHeight;
  }

  /**
   * @param adListHeight the adListHeight to set
   */
  public void setAdListHeight(String adListHeight) {
    this.adListHeight = adListHeight;
  }

  /**
   * @return the adInterstitialImageSiteId
   */
  public String getAdInterstitialImageSiteId() {
    return adInterstitialImageSiteId;
  }

  /**
   * @param adInterstitialImageSiteId the adInterstitialImageSiteId to set
   */
  public void setAdInterstitialImageSiteId(String adInterstitialImageSiteId) {
    this.adInterstitialImageSiteId = adInterstitialImageSiteId;
  }

  /**
   * @return the adInterstitialImagePartnerId
   */
  public String getAdInterstitialImagePartnerId() {
    return adInterstitialImagePartnerId;
  }

  /**
   * @param adInterstitialImagePartnerId the adInterstitialImagePartnerId to set
   */
  public void setAdInterstitialImagePartnerId(String adInterstitialImagePartnerId) {
    this.adInterstitialImagePartnerId = adInterstitialImagePartnerId;
  }

  /**
   * @return the adInterstitialImageParameters
   */
  public String getAdInterstitialImageParameters() {
    return adInterstitialImageParameters;
  }

  /**
   * @param adInterstitialImageParameters the adInterstitialImageParameters to set
   */
  public void setAdInterstitialImageParameters(String adInterstitialImageParameters) {
    this.adInterstitialImageParameters = adInterstitialImageParameters;
  }

  /**
   * @return the adInterstitialImageWidth
   */
  public String getAdInterstitialImageWidth() {
    return adInterstitialImageWidth;
  }

  /**
   * @param adInterstitialImageWidth the adInterstitialImageWidth to set
   */
  public void setAdInterstitialImageWidth(String adInterstitialImageWidth) {
    this.adInterstitialImageWidth = adInterstitialImageWidth;
  }

  /**
   * @return the adInterstitialImageHeight
   */
  public String getAdInterstitialImageHeight() {
    return adInterstitialImageHeight;
  }

  /**
   * @param adInterstitialImageHeight the adInterstitialImageHeight to set
   */
  public void setAdInterstitialImageHeight(String adInterstitialImageHeight) {
    this.adInterstitialImageHeight = adInterstitialImageHeight;
  }

  /**
   * @return the preRollAudioUrl
   */
  public String getPreRollAudioUrl() {
    return preRollAudioUrl;
  }

  /**
   * @param preRollAudioUrl the preRollAudioUrl to set
   */
  public void setPreRollAudioUrl(String preRollAudioUrl) {
    this.preRollAudioUrl = preRollAudioUrl;
  }

  /**
   * @return the preRollAudioMd5
   */
  public String getPreRollAudioMd5() {
    return preRollAudioMd5;
  }

  /**
   * @param preRollAudioMd5 the preRollAudioMd5 to set
   */
  public void setPreRollAudioMd5(String preRollAudioMd5) {
    this.preRollAudioMd5 = preRollAudioMd5;
  }

  /**
   * @return the pageName
   */
  public String getPageName() {
    return pageName;
  }

  /**
   * @param pageName the pageName to set
   */
  public void setPageName(String pageName) {
    this.pageName = pageName;
  }

  /**
   * @return the isVideo
   */
  public boolean isVideo() {
    return isVideo;
  }

  /**
   * @param isVideo the isVideo to set
   */
  public void setVideo(boolean isVideo) {
    this.isVideo = isVideo;
  }

  /**
   * @return the episodes
   */
  public List<Episode> getEpisodes() {
    // Returns the live list, not a copy; changes by callers affect this object.
    return episodes;
  }

  /**
   * @return the preRollVideoRestartTimeout
   */
  public int getPreRollVideoRestartTimeout() {
    return preRollVideoRestartTimeout;
  }

  /**
   * @param preRollVideoPreRollAudioRestartTimeout the preRollVideoRestartTimeout to set
   */
  public void setPreRollVideoRestartTimeout(int preRollVideoPreRollAudioRestartTimeout) {
    this.preRollVideoRestartTimeout = preRollVideoPreRollAudioRestartTimeout;
  }

  /**
   * @return the preRollVideoPreRollAudio
   */
  public int getPreRollVideoPreRollAudio() {
    return preRollVideoPreRollAudio;
  }

  /**
   * @param preRollVideoPreRollAudio the preRollVideoPreRollAudio to set
   */
  public void setPreRollVideoPreRollAudio(int preRollVideoPreRollAudio) {
    this.preRollVideoPreRollAudio = preRollVideoPreRollAudio;
  }

  public int getSize() {
    int result = 0;
    if (episodes != null) {
      result = episodes.size();
    }
    return result;
  }

  public void addEpisode(Episode episode) {
    if (episodes != null) {
      episodes.add(episode);
    }
  }

  /**
   * Returns null instead of throwing for a negative position or one at or beyond the size.
   */
  public Episode getEpisode(int position) {
    Episode result = null;
    if (episodes != null) {
      if (position >= 0 && position < episodes.size()) {
        result = episodes.get(position);
      }
    }

    return result;
  }

  /**
   * @return the preRollVideoSiteId
   */
  public String getPreRollVideoSiteId() {
    return preRollVideoSiteId;
  }

  /**
   * @param preRollVideoSiteId the preRollVideoSiteId to set
   */
  public void setPreRollVideoSiteId(String preRollVideoSiteId) {
    this.preRollVideoSiteId = preRollVideoSiteId;
  }

  /**
   * @return the preRollVideoPartnerId
   */
  public String getPreRollVideoPartnerId() {
    return preRollVideoPartnerId;
  }

  /**
   * @param preRollVideoPartnerId the preRollVideoPartnerId to set
   */
  public void setPreRollVideoPartnerId(String preRollVideoPartnerId) {
    this.preRollVideoPartnerId = preRollVideoPartnerId;
  }

  /**
   * @return the preRollVideoParameters
   */
  public String getPreRollVideoParameters() {
    return preRollVideoParameters;
  }

  /**
   * @param preRollVideoParameters the preRollVideoParameters to set
   */
  public void setPreRollVideoParameters(String preRollVideoParameters) {
    this.preRollVideoParameters = preRollVideoParameters;
  }

  public void clearPodcastEpisodes() {
    if (episodes != null) {
      episodes.clear();
    }
  }

  /**
   * Hashes podcastId only, matching equals, so instances with the same id share a bucket whatever
   * their other fields hold.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((podcastId == null) ? 0 : podcastId.hashCode());
    return result;
  }

  /**
   * Equality depends on podcastId alone: two episodes with different names or episode lists but
   * the same id are equal, and two with null ids are equal too.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Exact class comparison, so a subclass instance never equals a PodcastEpisode even with the
    // same id.
    if (getClass() != obj.getClass())
      return false;
    PodcastEpisode other = (PodcastEpisode) obj;
    if (podcastId == null) {
      if (other.podcastId != null)
        return false;
    } else if (!podcastId.equals(other.podcastId))
      return false;
    return true;
  }

  @Override
  public String toString() {
    return "PodcastEpisode{" + 
        "podcastId='" + podcastId + '\'' + 
        ", podcastName='" + podcastName + '\'' +
        ", podcastDescription='" + podcastDescription + '\'' +
        ", name='" + name + '\'' +
        ", imgUrl='" + imgUrl + '\'' +
        ", imgUrlMd5='" + imgUrlMd5 + '\'' +
        ", imgWidth='" + imgWidth + '\'' +
        ", imgHeight='" + imgHeight + '\'' +
        ", categoryName='" + categoryName + '\'' +
        ", nextListUrl='" + nextListUrl + '\'' +
        ", banner: (" + "SiteId='" + adListSiteId + '\'' +
        ", PollTime='" + adListPollTime + '\'' +
        ", PartnerId='" + adListPartnerId + '\'' +
        ", Parameters='" + adListParameters + '\'' +
        ", Width='" + adListWidth + '\'' +
        ", Height='" + adListHeight + "' )" +
        ", interstitial : (" + "SiteId='" + adInterstitialImageSiteId + '\'' +
        ", PartnerId='" + adInterstitialImagePartnerId + '\'' +
        ", Parameters='" + adInterstitialImageParameters + '\'' +
        ", Width='" + adInterstitialImageWidth + '\'' +
        ", Height='" + adInterstitialImageHeight + "' )" +
        ", preRollAudioUrl='" + preRollAudioUrl + '\'' +
        ", preRollAudioMd5='" + preRollAudioMd5 + '\'' +
        ", preRollVideoRestartTimeout=" + preRollVideoRestartTimeout +
        ", preRollVideoPreRollAudio=" + preRollVideoPreRollAudio +
        ", preRollVideo (" + "SiteId='" + preRollVideoSiteId + '\'' +
        ", PartnerId='" + preRollVideoPartnerId + '\'' +
        ", Parameters='" + preRollVideoParameters + "' )" +
        ", pageName='" + pageName + '\'' +
        ", eol='" + eol + '\'' +
        ", isVideo=" + isVideo +
        '}';
  }

  /**
   * @return pre-roll video ad data, or null when site id or partner id is missing
   */
  public AdInterstitialData extractPreRollVideoData() {
    AdInterstitialData result = null;
    if (!TextUtils.isEmpty(preRollVideoSiteId) && !TextUtils.isEmpty(preRollVideoPartnerId)) {
      result = new AdInterstitialData();
      // Marked as already loaded because all its values come from this episode page.
      result.setLoadComplete(true);
      result.setPartnerId(preRollVideoPartnerId);
      result.setSiteId(preRollVideoSiteId);
      result.setParameters(preRollVideoParameters);
    }

    return result;
  }
}
