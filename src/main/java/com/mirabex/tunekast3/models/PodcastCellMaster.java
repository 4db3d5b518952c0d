package com.mirabex.tunekast3.models;

import android.text.TextUtils;

/**
 * Cell settings for podcast lists, adding pre-roll video and audio ad settings to the common cell
 * fields.
 */
public class PodcastCellMaster extends CommonCellMaster {

  private String adPreRollVideoSiteId;
  private String adPreRollVideoPartnerId;
  private String adPreRollVideoParameters;
  
  private String adPreRollAudioUrl;
  
  /**
   * Pre-roll mode and restart timeout are plain ints and stay 0 when never set.
   */
  private int preRollAudioVideo;
  private int preRollAudioVideoRestartTimeout;
  
  /**
   * @return the adPreRollVideoSiteId
   */
  public String getAdPreRollVideoSiteId() {
    return adPreRollVideoSiteId;
  }

  /**
   * @param adPreRollVideoSiteId the adPreRollVideoSiteId to set
   */
  public void setAdPreRollVideoSiteId(String adPreRollVideoSiteId) {
    this.adPreRollVideoSiteId = adPreRollVideoSiteId;
  }

  /**
   * @return the adPreRollVideoPartnerId
   */
  public String getAdPreRollVideoPartnerId() {
    return adPreRollVideoPartnerId;
  }

  /**
   * @param adPreRollVideoPartnerId the adPreRollVideoPartnerId to set
   */
  public void setAdPreRollVideoPartnerId(String adPreRollVideoPartnerId) {
    this.adPreRollVideoPartnerId = adPreRollVideoPartnerId;
  }

  /**
   * @return the adPreRollVideoParameters
   */
  public String getAdPreRollVideoParameters() {
    return adPreRollVideoParameters;
  }

  /**
   * @param adPreRollVideoParameters the adPreRollVideoParameters to set
   */
  public void setAdPreRollVideoParameters(String adPreRollVideoParameters) {
    this.adPreRollVideoParameters = adPreRollVideoParameters;
  }

  /**
   * @return the adPreRollAudioUrl
   */
  public String getAdPreRollAudioUrl() {
    return adPreRollAudioUrl;
  }

  /**
   * @param adPreRollAudioUrl the adPreRollAudioUrl to set
   */
  public void setAdPreRollAudioUrl(String adPreRollAudioUrl) {
    this.adPreRollAudioUrl = adPreRollAudioUrl;
  }
  
  
  /**
   * @return the preRollAudioVideo
   */
  public int getPreRollAudioVideo() {
    return preRollAudioVideo;
  }

  /**
   * @param preRollAudioVideo the preRollAudioVideo to set
   */
  public void setPreRollAudioVideo(int preRollAudioVideo) {
    this.preRollAudioVideo = preRollAudioVideo;
  }

  /**
   * @return the preRollAudioVideoRestartTimeout
   */
  public int getPreRollAudioVideoRestartTimeout() {
    return preRollAudioVideoRestartTimeout;
  }

  /**
   * @param preRollAudioVideoRestartTimeout the preRollAudioVideoRestartTimeout to set
   */
  public void setPreRollAudioVideoRestartTimeout(int preRollAudioVideoRestartTimeout) {
    this.preRollAudioVideoRestartTimeout = preRollAudioVideoRestartTimeout;
  }

  /**
   * @return pre-roll video ad data, or null when site id or partner id is missing
   */
  public AdInterstitialData extractPreRollVideoData()
  {
    AdInterstitialData result = null;
    // Both site id and partner id must be non-empty; if either is null or "", no pre-roll video is
    // offered and null is returned. Parameters are optional and may be passed on as null.
    if (!TextUtils.isEmpty(adPreRollVideoSiteId) && !TextUtils.isEmpty(adPreRollVideoPartnerId))
    {
      result = new AdInterstitialData();
      // Marked as already loaded because every value it needs is copied from this object.
      result.setLoadComplete(true);
      result.setPartnerId(adPreRollVideoPartnerId);
      result.setSiteId(adPreRollVideoSiteId);
      result.setParameters(adPreRollVideoParameters);
    }

    return result;
  }
}
