/*
 * Holds one page of a podcast list: its items, banner and interstitial ad settings, the next-page
 * URL and an end-of-list flag. Through JsonStorable it keeps a load-complete flag and a raw JSON
 * string, which it returns unchanged. Through PodcastListItemProvider it feeds the activity's
 * list: the activity reads the items and the banner ad request, and listCopy merges another page
 * into this one. The isEol check tells whether another page may be requested.
 */
package com.mirabex.tunekast3.models;

import android.content.Context;
import android.text.TextUtils;

import com.mirabex.tunekast3.activities.PodcastActivity;
import com.mirabex.tunekast3.utils.JsonStorable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Podcast implements Serializable, JsonStorable, PodcastActivity.PodcastListItemProvider
{
    /**
     * A fixed serialVersionUID lets Java serialization read stored instances back after rebuilds,
     * as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 5504053100898586133L;

    public static final String IS_VIDEO = "isVideo";
    
    /**
     * Kept as the raw string; isEol treats only the exact value "1" as end of list.
     */
    private String eol;

    private String adListSiteId;
    private String adListPartnerId;
    private String adListParameters;
    private String adListWidth;
    private String adListHeight;
    /**
     * Stored as text and parsed only when listGetAdProperties hands it to setPollTimeFromString.
     */
    private String adListPollTime;

    /**
     * The interstitial fields are used only by their accessors and toString; listGetAdProperties
     * and listCopy do not touch them.
     */
    private String adInterstitialImageSiteId;
    private String adInterstitialImagePartnerId;
    private String adInterstitialImageParameters;
    private String adInterstitialImageWidth;
    private String adInterstitialImageHeight;

    /**
     * A null or empty value alone makes isEol return true, whatever eol holds.
     */
    private String nextListUrl;

    private String pageName;

    /**
     * Starts false on a new instance until setLoadComplete is called.
     */
    private boolean isLoadComplete ;
    private String jsonData ;

    @Override
    public boolean getLoadComplete()
    {
        return isLoadComplete;
    }

    @Override
    public void setLoadComplete(boolean isLoadComplete)
    {
        this.isLoadComplete = isLoadComplete ;
    }

    @Override
    public String getJsonData(Context context)
    {
        // The context is ignored; the stored string comes back as given, or null if setJsonData
        // was never called.
        return jsonData;
    }

    @Override
    public void setJsonData(String data)
    {
        jsonData = data;
    }


    public String getEol()
    {
        return eol;
    }

    /**
     * @return true when there is no next page url or the eol flag is "1"
     */
    public boolean isEol()
    {
        // Trace: nextListUrl "p2" with eol "0" gives false; nextListUrl "p2" with eol "1" gives
        // true; nextListUrl null gives true for any eol.
        return TextUtils.isEmpty(nextListUrl) || (!TextUtils.isEmpty(eol) && "1".equals(eol));
    }

    public void setEol(String eol)
    {
        this.eol = eol;
    }

    public String getAdListSiteId()
    {
        return adListSiteId;
    }

    public void setAdListSiteId(String adListSiteId)
    {
        this.adListSiteId = adListSiteId;
    }

    public String getAdListPartnerId()
    {
        return adListPartnerId;
    }

    public void setAdListPartnerId(String adListPartnerId)
    {
        this.adListPartnerId = adListPartnerId;
    }

    public String getAdListParameters()
    {
        return adListParameters;
    }

    public void setAdListParameters(String adListParameters)
    {
        this.adListParameters = adListParameters;
    }

    public String getAdListWidth()
    {
        return adListWidth;
    }

    public void setAdListWidth(String adListWidth)
    {
        this.adListWidth = adListWidth;
    }

    public String getAdListHeight()
    {
        return adListHeight;
    }

    public void setAdListHeight(String adListHeight)
    {
        this.adListHeight = adListHeight;
    }

    public String getAdListPollTime()
    {
        return adListPollTime;
    }

    public void setAdListPollTime(String adListPollTime)
    {
        this.adListPollTime = adListPollTime;
    }

    public String getAdInterstitialImageSiteId()
    {
        return adInterstitialImageSiteId;
    }

    public void setAdInterstitialImageSiteId(String adInterstitialImageSiteId)
    {
        this.adInterstitialImageSiteId = adInterstitialImageSiteId;
    }

    public String getAdInterstitialImagePartnerId()
    {
        return adInterstitialImagePartnerId;
    }

    public void setAdInterstitialImagePartnerId(String adInterstitialImagePartnerId)
    {
        this.adInterstitialImagePartnerId = adInterstitialImagePartnerId;
    }

    public String getAdInterstitialImageParameters()
    {
        return adInterstitialImageParameters;
    }

    public void setAdInterstitialImageParameters(String adInterstitialImageParameters)
    {
        this.adInterstitialImageParameters = adInterstitialImageParameters;
    }

    public String getAdInterstitialImageWidth()
    {
        return adInterstitialImageWidth;
    }

    public void setAdInterstitialImageWidth(String adInterstitialImageWidth)
    {
        this.adInterstitialImageWidth = adInterstitialImageWidth;
    }

    public String getAdInterstitialImageHeight()
    {
        return adInterstitialImageHeight;
    }

    public void setAdInterstitialImageHeight(String adInterstitialImageHeight)
    {
        this.adInterstitialImageHeight = adInterstitialImageHeight;
    }

    /**
     * Created empty with the object, so a new Podcast reports size 0 rather than failing.
     */
    private List<PodcastItem> podcastItems = new ArrayList<PodcastItem>();

    /**
     * @return the podcastItems
     */
    public List<PodcastItem> getPodcastItems()
    {
        // Returns the live list, not a copy, so a caller's add or clear changes this podcast
        // directly.
        return podcastItems;
    }

    public int getSize()
    {
        // Falls back to 0 if the list reference is null.
        int result = 0;
        if (podcastItems != null)
        {
            result = podcastItems.size();
        }
        return result;
    }

    /**
     * @return the nextListUrl
     */
    public String getNextListUrl()
    {
        return nextListUrl;
    }

    /**
     * @param nextListUrl the nextListUrl to set
     */
    public void setNextListUrl(String nextListUrl)
    {
        this.nextListUrl = nextListUrl;
    }

    /**
     * @return the pageName
     */
    public String getPageName()
    {
        return pageName;
    }

    /**
     * @param pageName the pageName to set
     */
    public void setPageName(String pageName)
    {
        this.pageName = pageName;
    }

    public void addPodcastItem(PodcastItem podcastItem)
    {
        if (podcastItems != null)
        {
            podcastItems.add(podcastItem);
        }
    }

    public PodcastItem getPodcastItem(int position)
    {
        PodcastItem result = null;
        if (podcastItems != null)
        {
            // Out-of-range positions give null instead of throwing; for example, position 3 on a
            // three-item list returns null.
            if (position >= 0 && position < podcastItems.size())
            {
                result = podcastItems.get(position);
            }
        }

        return result;
    }

    public void clearPodcasts()
    {
        if (podcastItems != null)
        {
            // Empties the list in place, so references already taken through getPodcastItems or
            // listGetItems see it empty too.
            podcastItems.clear();
        }
    }

    @Override
    public String toString()
    {
        // Reports only the number of items, not their contents.
        return "Podcast [ adListSiteId=" + adListSiteId + ", adListPartnerId=" + adListPartnerId + ", adListParameters=" + adListParameters
                + ", adListWidth=" + adListWidth + ", adListHeight=" + adListHeight + ", adListPollTime=" + adListPollTime
                + ", adInterstitialImageSiteId=" + adInterstitialImageSiteId + ", adInterstitialImagePartnerId=" + adInterstitialImagePartnerId
                + ", adInterstitialImageParameters=" + adInterstitialImageParameters + ", adInterstitialImageWidth=" + adInterstitialImageWidth
                + ", adInterstitialImageHeight=" + adInterstitialImageHeight + ", podcastItems=" + podcastItems.size()
                + "]";
    }

    /**
     * @name PodcastActivity.PodcastListItemProvider Implementation
     * @{
     */
    @Override
    public List<? extends PodcastActivity.PodcastListItem> listGetItems()
    {
        // Hands the activity the same list object as getPodcastItems.
        return podcastItems;
    }

    @Override
    public boolean listIsEol()
    {
        return isEol();
    }

    @Override
    public String listGetNextListUrl()
    {
        return getNextListUrl();
    }

    @Override
    public AdRequestProperties listGetAdProperties()
    {
        // Builds a new request from the banner fields on each call; width, height and poll time go
        // through the string-parsing setters.
        AdRequestProperties props = new AdRequestProperties();
        props.setPartnerId(getAdListPartnerId());
        props.setSiteId(getAdListSiteId());
        props.setAdParameters(getAdListParameters());
        props.setHeightFromString(getAdListHeight());
        props.setWidthFromString(getAdListWidth());
        props.setPollTimeFromString(getAdListPollTime());
        return props;
    }

    @Override
    public void listCopy(PodcastActivity.PodcastListItemProvider src)
    {
        // A Podcast source is treated as the next page: its items are appended after the existing
        // ones, and its next URL, eol and banner partner, parameters, site and poll time replace
        // this page's values. Banner width and height are not copied.
        if (src instanceof Podcast) {
            Podcast p = (Podcast) src;
            podcastItems.addAll(p.getPodcastItems());
            setNextListUrl(p.getNextListUrl());
            setEol(p.getEol());
            setAdListPartnerId(p.getAdListPartnerId());
            setAdListParameters(p.getAdListParameters());
            setAdListSiteId(p.getAdListSiteId());
            setAdListPollTime(p.getAdListPollTime());
        } else {
            // Any other provider resets the items and copies only its ad settings; nextListUrl and
            // eol keep their old values.
            podcastItems.clear();
            AdRequestProperties props = src.listGetAdProperties();
            setAdListPartnerId(props.getPartnerId());
            setAdListParameters(props.getAdParameters());
            setAdListSiteId(props.getSiteId());
            // The numeric poll time is turned back into text, for example 30 becomes "30", so
            // listGetAdProperties can parse it again.
            setAdListPollTime(Long.toString(props.getPollTime()));
        }
    }

    @Override
    public String listPageName()
    {
        return getPageName();
    }    
    /** @} */
}
