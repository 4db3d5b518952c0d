/*
 * Converts a DownloadItem to and from JSON to hold download state: file path and checksum, byte
 * counts, podcast image and text, track name, pre-roll settings, an optional nested episode and
 * optional pre-roll video data. deserialize passes the episode to EpisodeParser.parseJson and the
 * video data to AdInterstitialDataParser. serialize writes the same keys back, taking the episode
 * from its getJson and the video data from the ad parser's serialize. parse wraps deserialize for
 * raw text and logs both empty and malformed input.
 */
package com.mirabex.tunekast3.parsers;

import android.text.TextUtils;

import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.Episode;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadItemParser implements Parser<DownloadItem>, Serializer<DownloadItem, JSONObject> {

    @Inject
    private EpisodeParser episodeParser;

    @Inject
    private AdInterstitialDataParser adInterstitialDataParser;

    @Override
    public DownloadItem deserialize(JSONObject value, DownloadItem outDownloadItem) {
        if (outDownloadItem == null) {
            outDownloadItem = new DownloadItem();
        }

        JSONObject episodeJson = value.optJSONObject("episode");

        Episode episode = null;

        if (episodeJson != null) {
            episode = new Episode();
            // The episode's own JSON text is stored on it first. It is marked loaded here because
            // parseJson does not set that flag.
            episode.setJsonData(episodeJson.toString());
            episodeParser.parseJson(episode, episodeJson);
            episode.setLoadComplete(true);
        }

        outDownloadItem.setEpisode(episode);
        outDownloadItem.setDownloadComplete(value.optBoolean("isDownloadComplete", false));
        outDownloadItem.setErrorCode(value.optInt("errorCode", 0));
        outDownloadItem.setFileMd5(value.optString("fileMd5", ""));
        outDownloadItem.setFilePath(value.optString("filePath", ""));
        // Both byte counts default to 0 when missing.
        outDownloadItem.setTotalBytes(value.optInt("totalBytes", 0));
        outDownloadItem.setDownloadedBytes(value.optInt("downloadedBytes", 0));

        outDownloadItem.setPodcastImgUrl(value.optString("podcastImgUrl", ""));
        outDownloadItem.setPodcastImgMd5(value.optString("podcastImgMd5", ""));
        outDownloadItem.setPodcastImgWidth(value.optString("podcastImgWidth", ""));
        outDownloadItem.setPodcastImgHeight(value.optString("podcastImgHeight", ""));

        // Name and description live under podcastLine1 and podcastLine2, the same keys serialize
        // writes.
        outDownloadItem.setPodcastName(value.optString("podcastLine1", ""));
        outDownloadItem.setPodcastDescription(value.optString("podcastLine2", ""));

        outDownloadItem.setTrackName(value.optString("trackName", ""));

        JSONObject adVideoJson = value.optJSONObject("podcastPreRollVideoParameters");

        if (adVideoJson != null) {
            outDownloadItem.setAdInterstitialData(adInterstitialDataParser.deserialize(adVideoJson, null));
        }

        // No default is given, so a missing key yields the empty string that optString returns.
        outDownloadItem.setPodcastPreRollAudioUrl(value.optString("podcastPreRollAudioUrl"));
        // Defaults to -1 when the key is missing, unlike the other numeric fields, which default
        // to 0.
        outDownloadItem.setPodcastPreRollAudioVideoState(value.optInt("podcastPreRollAudioVideoState", -1));
        outDownloadItem.setPodcastPreRollVideoPeriod(value.optInt("podcastPreRollVideoPeriod", 0));

        outDownloadItem.setLoadComplete(true);

        return outDownloadItem;
    }

    @Override
    public DownloadItem parse(String jsonData) {
        // On empty or malformed text, parse logs an error and returns a fresh DownloadItem without
        // the load-complete flag.
        DownloadItem downloadItem = new DownloadItem();
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject downloadItemJsonObject = new JSONObject(jsonData);
                downloadItem = deserialize(downloadItemJsonObject, downloadItem);
            } catch (JSONException e) {
                LogFactory.get().e(DownloadItemParser.class, "DownloadItem Parser error ", e);
            }
        } else {
            LogFactory.get().e(DownloadItemParser.class, "DownloadItem Parser error: Input data is empty!");
        }
        System.gc();

        return downloadItem;
    }

    @Override
    public JSONObject serialize(DownloadItem value, JSONObject outJson) {
        // A caller-supplied outJson is filled in place; otherwise a new object is made.
        JSONObject json = null;

        if (outJson != null) {
            json = outJson;
        } else {
            json = new JSONObject();
        }

        try {            
            // Written only when present, so deserialize later rebuilds the episode as null when
            // the key is absent.
            if (value.getEpisode() != null) {
                json.put("episode", value.getEpisode().getJson());
            }

            json.put("isDownloadComplete", value.isDownloadComplete());
            json.put("errorCode", value.getErrorCode());
            json.put("fileMd5", value.getFileMd5());
            json.put("filePath", value.getFilePath());
            json.put("totalBytes", value.getTotalBytes());
            json.put("downloadedBytes", value.getDownloadedBytes());

            json.put("podcastImgUrl", value.getPodcastImgUrl());
            json.put("podcastImgMd5", value.getPodcastImgMd5());
            json.put("podcastImgWidth", value.getPodcastImgWidth());
            json.put("podcastImgHeight", value.getPodcastImgHeight());

            json.put("podcastLine1", value.getPodcastName());
            json.put("podcastLine2", value.getPodcastDescription());

            json.put("trackName", value.getTrackName());

            if (value.getAdInterstitialData() != null) {
                // Passing null makes the ad parser build a new object, which is nested under the
                // key deserialize reads back.
                JSONObject adVideoJson = adInterstitialDataParser.serialize(value.getAdInterstitialData(), null);

                if (adVideoJson != null) {
                    json.put("podcastPreRollVideoParameters", adVideoJson);
                }
            }

            json.put("podcastPreRollAudioUrl", value.getPodcastPreRollAudioUrl());
            json.put("podcastPreRollAudioVideoState", value.getPodcastPreRollAudioVideoState());
            json.put("podcastPreRollVideoPeriod", value.getPodcastPreRollVideoPeriod());

        } catch (JSONException e) {
            LogFactory.get().e(DownloadItemParser.class, "Fail to serialize to json. DownloadItem : " + value);
            // On a put failure the whole result becomes null, and a caller-supplied outJson is
            // left partly written.
            json = null;
        }

        return json;
    }

}
