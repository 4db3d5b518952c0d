/*
 * Holds one parsed current-state payload: a pre-roll audio URL and interval, banner and
 * interstitial ad settings, a list of CurrentMasterItem entries with an md5, the polling interval
 * and URL, the raw JSON, and load and refresh flags. Most values are kept as strings exactly as
 * received, and only adInterstitialPoll and pollingTime are numeric. The constructor starts with
 * an empty item list, so adding items works without a setter call. equals(CurrentMaster) compares
 * one instance with another field by field, and setting the refresh flag on either side makes them
 * compare as different.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;
import android.text.TextUtils;

import com.mirabex.tunekast3.polling.MetadataDrivenModel;
import com.mirabex.tunekast3.utils.JsonStorable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CurrentMaster implements Serializable, JsonStorable, MetadataDrivenModel {

    private static final long serialVersionUID = -8654501855389730699L;

    private String preRollAudioUrl;

    private String preRollAudioInterval;

    private String adSiteId;

    private String adPartherId;

    private String adParameters;

    private String adWidth;

    private String adHeight;

    private String adPoll;

    private long adInterstitialPoll;

    private String adInterstitialImageSiteId;

    private String adInterstitialImagePartnerId;

    private String adInterstitialImageParameters;

    private String adInterstitialImageWidth;

    private String adInterstitialImageHeight;

    private String itemsMd5;

    private List<CurrentMasterItem> currentMasterItems;

    private int pollingTime;
    private String pollingURL;
    private String jsonData;

    private boolean isLoadComplete;

    private boolean needRefresh = false;

    public CurrentMaster() {
        // Starting with a non-null list lets addCurrentMasterItem and the size check in equals
        // work on a fresh instance.
        currentMasterItems = new ArrayList<CurrentMasterItem>();
    }

    public boolean getLoadComplete() {
        return isLoadComplete;
    }

    public void setLoadComplete(boolean isComplete) {
        isLoadComplete = isComplete;
    }

    public String getJsonData(Context mContext) {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getPreRollAudioUrl() {
        return preRollAudioUrl;
    }

    public void setPreRollAudioUrl(String preRollAudioUrl) {
        this.preRollAudioUrl = preRollAudioUrl;
    }

    public String getPreRollAudioInterval() {
        return preRollAudioInterval;
    }

    public void setPreRollAudioInterval(String preRollAudioInterval) {
        this.preRollAudioInterval = preRollAudioInterval;
    }

    public String getAdSiteId() {
        return adSiteId;
    }

    public void setAdSiteId(String adSiteId) {
        this.adSiteId = adSiteId;
    }

    public String getAdPartherId() {
        return adPartherId;
    }

    public void setAdPartherId(String adPartherId) {
        this.adPartherId = adPartherId;
    }

    public String getAdParameters() {
        return adParameters;
    }

    public void setAdParameters(String adParameters) {
        this.adParameters = adParameters;
    }

    public String getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(String adWidth) {
        this.adWidth = adWidth;
    }

    public String getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(String adHeight) {
        this.adHeight = adHeight;
    }

    public String getAdPoll() {
        return adPoll;
    }

    public void setAdPoll(String adPoll) {
        this.adPoll = adPoll;
    }

    public long getAdInterstitialPoll() {
        return adInterstitialPoll;
    }

    public void setAdInterstitialPoll(long adInterstitialPoll) {
        this.adInterstitialPoll = adInterstitialPoll;
    }

    public String getAdInterstitialImageSiteId() {
        return adInterstitialImageSiteId;
    }

    public void setAdInterstitialImageSiteId(String adInterstitialImageSiteId) {
        this.adInterstitialImageSiteId = adInterstitialImageSiteId;
    }

    public String getAdInterstitialImagePartnerId() {
        return adInterstitialImagePartnerId;
    }

    public void setAdInterstitialImagePartnerId(String adInterstitialImagePartnerId) {
        this.adInterstitialImagePartnerId = adInterstitialImagePartnerId;
    }

    public String getAdInterstitialImageParameters() {
        return adInterstitialImageParameters;
    }

    public void setAdInterstitialImageParameters(String adInterstitialImageParameters) {
        this.adInterstitialImageParameters = adInterstitialImageParameters;
    }

    public String getAdInterstitialImageWidth() {
        return adInterstitialImageWidth;
    }

    public void setAdInterstitialImageWidth(String adInterstitialImageWidth) {
        this.adInterstitialImageWidth = adInterstitialImageWidth;
    }

    public String getAdInterstitialImageHeight() {
        return adInterstitialImageHeight;
    }

    public void setAdInterstitialImageHeight(String adInterstitialImageHeight) {
        this.adInterstitialImageHeight = adInterstitialImageHeight;
    }

    public String getItemsMd5() {
        return itemsMd5;
    }

    public void setItemsMd5(String itemsMd5) {
        this.itemsMd5 = itemsMd5;
    }

    public List<CurrentMasterItem> getCurrentMasterItems() {
        return currentMasterItems;
    }

    public void setCurrentMasterItems(List<CurrentMasterItem> currentMasterItems) {
        this.currentMasterItems = currentMasterItems;
    }

    public void addCurrentMasterItem(CurrentMasterItem currentMasterItem) {
        // If setCurrentMasterItems(null) was called, the item is dropped silently.
        if (currentMasterItems != null) {
            currentMasterItems.add(currentMasterItem);
        }
    }

    public int getSize() {
        return (currentMasterItems != null) ? currentMasterItems.size() : 0;
    }

    public CurrentMasterItem getCurrentMasterItem(int i) {
        // With three items, index 3 or -1 gives null rather than an exception.
        return ((currentMasterItems != null) && (i >= 0 && i < currentMasterItems.size())) ? currentMasterItems.get(i)
                : null;
    }

    public String toString() {
        // adInterstitialPoll, pollingTime, pollingURL and jsonData are not part of this text.
        return "CurrentMaster [preRollAudioUrl=" + preRollAudioUrl + ", preRollAudioInterval=" + preRollAudioInterval
                + ", adSiteId=" + adSiteId + ", adPartherId=" + adPartherId + ", adParameters=" + adParameters
                + ", adWidth=" + adWidth + ", adHeight=" + adHeight + ", adPoll=" + adPoll
                + ", adInterstitialImageSiteId=" + adInterstitialImageSiteId + ", adInterstitialImagePartnerId="
                + adInterstitialImagePartnerId + ", adInterstitialImageParameters=" + adInterstitialImageParameters
                + ", adInterstitialImageWidth=" + adInterstitialImageWidth + ", adInterstitialImageHeight="
                + adInterstitialImageHeight + ", itemsMd5=" + itemsMd5 + ", currentMasterItems="
                + currentMasterItems + "]";
    }

    public int getPollingTime() {
        return pollingTime;
    }

    public void setPollingTime(int pollingTime) {
        this.pollingTime = pollingTime;
    }

    public String getPollingURL() {
        return pollingURL;
    }

    public void setPollingURL(String pollingURL) {
        this.pollingURL = pollingURL;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean isNeed) {
        this.needRefresh = isNeed;
    }

    /**
     * Compares the settings and item list of another instance and ignores jsonData and
     * isLoadComplete, so the same content with different raw text still matches. The argument and
     * both item lists must be non-null.
     */
    public boolean equals(CurrentMaster currentMaster) {
        // String fields are compared with TextUtils.equals, so a field left null on either side
        // only counts as different from a set one.
        boolean ret = true;
        // The else-if chain stops at the first differing field, and ret stays true only when every
        // field matches.
        if (!TextUtils.equals(preRollAudioUrl, currentMaster.getPreRollAudioUrl())) {
            ret = false;
        } else if (!TextUtils.equals(preRollAudioInterval, currentMaster.getPreRollAudioInterval())) {
            ret = false;
        } else if (!TextUtils.equals(adSiteId, currentMaster.getAdSiteId())) {
            ret = false;
        } else if (!TextUtils.equals(adPartherId, currentMaster.getAdPartherId())) {
            ret = false;
        } else if (!TextUtils.equals(adHeight, currentMaster.getAdHeight())) {
            ret = false;
        } else if (!TextUtils.equals(adInterstitialImageHeight, currentMaster.getAdInterstitialImageHeight())) {
            ret = false;
        } else if (!TextUtils.equals(adInterstitialImageParameters, currentMaster.getAdInterstitialImageParameters())) {
            ret = false;
        } else if (!TextUtils.equals(adInterstitialImagePartnerId, currentMaster.getAdInterstitialImagePartnerId())) {
            ret = false;
        } else if (!TextUtils.equals(adInterstitialImageSiteId, currentMaster.getAdInterstitialImageSiteId())) {
            ret = false;
        } else if (!TextUtils.equals(adInterstitialImageWidth, currentMaster.getAdInterstitialImageWidth())) {
            ret = false;
        } else if (!TextUtils.equals(adParameters, currentMaster.getAdParameters())) {
            ret = false;
        } else if (!TextUtils.equals(adPoll, currentMaster.getAdPoll())) {
            ret = false;
        } else if (!TextUtils.equals(adWidth, currentMaster.getAdWidth())) {
            ret = false;
        } else if (!TextUtils.equals(itemsMd5, currentMaster.getItemsMd5())) {
            ret = false;
        } else if (adInterstitialPoll != currentMaster.getAdInterstitialPoll()) {
            ret = false;
        } else if (pollingTime != currentMaster.getPollingTime()) {
            ret = false;
        } else if (!TextUtils.equals(pollingURL, currentMaster.getPollingURL())) {
            ret = false;
        } else {
            // Items are compared by position, so the same items in a different order count as a
            // change.
            if (currentMasterItems.size() != currentMaster.getCurrentMasterItems().size()) {
                ret = false;
            } else {
                for (int i = 0; i < currentMasterItems.size(); i++) {
                    // Items match when their toString output is equal, so any field that
                    // CurrentMasterItem.toString leaves out is not compared.
                    if (!currentMasterItems.get(i).toString()
                            .equals(currentMaster.getCurrentMasterItems().get(i).toString())) {
                        ret = false;
                    }
                }
            }
        }
        // This runs after the field checks, so a pending refresh on either side overrides an
        // otherwise full match.
        if (needRefresh || currentMaster.isNeedRefresh()) {
            ret = false;
        }
        return ret;
    }

}
