/*
 * Podcast-episode variant of the common cell block. load fetches a podcast cell model and forwards
 * each outcome to the caller. setupCell fills a playlist cell, preferring the generic cell fields
 * and falling back to episode fields when they are empty. getAdditionalParameters adds episode
 * identity and pre-roll ad settings, taken from the polling controller's current model, to the
 * cell's intent extras.
 */
package com.mirabex.tunekast3.verticalui;

import android.os.Bundle;
import android.text.TextUtils;

import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.models.CommonCellItem;
import com.mirabex.tunekast3.models.CommonCellMaster;
import com.mirabex.tunekast3.models.PodcastCellItem;
import com.mirabex.tunekast3.models.PodcastCellMaster;
import com.mirabex.tunekast3.parsers.AdInterstitialDataParser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.utils.DataCallback;
import com.axhive.cache.atlas.AtlasCache;
import com.google.inject.Inject;

import java.net.SocketTimeoutException;

public class PodcastBlock extends CommonCellBlock {

	@Inject
	private ParserFactory parserFactory;
	
	@Override
	protected void setupCell(String logicalName, VerticalViewPlaylistCell cellView, CommonCellItem rawItem, int viewWidth, int viewHeight, int viewStyle){
		
		// Items are cast to PodcastCellItem, so a different item type throws ClassCastException.
		PodcastCellItem item = (PodcastCellItem) rawItem;

		// The title and view text follow the same rule. Non-empty cell text wins; with empty cell
		// text, both become the episode title.
		String title = TextUtils.isEmpty(rawItem.getCellText())  ? item.getEpisodeTitle() : rawItem.getCellText();
		String url = TextUtils.isEmpty(rawItem.getCellAtnUrl()) ? item.getEpisodeNextScreemUrl() : rawItem.getCellAtnUrl();
		String dstType = rawItem.getCellAtnDest();
		String viewText = TextUtils.isEmpty(rawItem.getCellText()) ? item.getEpisodeTitle() : rawItem.getCellText();
		String nextScreenTitle = TextUtils.isEmpty(page.getLayoutNxtScrnTitle()) ? item.getEpisodeTitle() : page.getLayoutNxtScrnTitle();
		
		String imgUrl;
		String imgMd5;
		
		// The URL and MD5 come as a pair from one source, so the checksum always belongs to the
		// chosen image.
		if (TextUtils.isEmpty(rawItem.getCellImg())){
			imgUrl = item.getEpisodeImageUrl();
			imgMd5 = item.getEpisodeImageMd5();
		} else {
			imgUrl = item.getCellImg();
			imgMd5 = item.getCellImgMd5();
		}
		
		cellView.setTitleText(title);
		cellView.setUrl(url);
		cellView.setDestType(dstType);
		cellView.setViewText(viewText);
		cellView.setNextScreenTitle(nextScreenTitle);
		cellView.setContentType(page.getContentTypeId());
		cellView.setImgUrl(imgUrl);
		cellView.setImgMd5(imgMd5);
		
		cellView.setAdditionalIntentParameters(getAdditionalParameters(rawItem));
		
		// The background is refreshed before any load; with an empty image URL, no image is
		// requested.
		controller.refreshImageBackground(cellView.getImageView());
		
		if (!TextUtils.isEmpty(imgUrl)){
			AtlasCache atlasCache = controller.getAtlasForViewStyle(viewStyle);
			controller.loadImage(logicalName, imgUrl,imgMd5, cellView.getImageView(),atlasCache, viewWidth,viewHeight,false);
		}
		
		// Padding is applied to the left and top only.
		cellView.setPadding(controller.getCalculations().getVerticalUiViewPaddingWidth(), controller.getCalculations().getVerticalUiViewPaddingHeight(), 0, 0);
	}

	@Override
	protected Bundle getAdditionalParameters(CommonCellItem rawItem) {

		PodcastCellItem item = (PodcastCellItem) rawItem;
		
		Bundle extras = new Bundle();
		
		extras.putString("item_id", item.getEpisodeId());
		extras.putString("LINE_ADDITONAL_NAME", item.getEpisodeSubtitle());

        // With no model yet, the bundle holds just the item id and subtitle.
        PodcastCellMaster master = (PodcastCellMaster) pollingController.getModel();
        if (master != null) {

            AdInterstitialData preRollVideoData = master.extractPreRollVideoData();
            if (preRollVideoData!=null) {
                // Pre-roll video data is sent as JSON made by the parser the factory returns for
                // AdInterstitialData.
                String json = ((AdInterstitialDataParser) parserFactory.getParser(AdInterstitialData.class)).serialize(preRollVideoData, null).toString();
                extras.putString("EXTRA_PODCAST_PRE_ROLL_VIDEO_PARAMS",json);
            }

            // Audio URL, state and restart interval are added whenever a model exists, even
            // without video data.
            extras.putString("EXTRA_PODCAST_PRE_ROLL_AUDIO_URL", master.getAdPreRollAudioUrl());
            extras.putInt("EXTRA_PODCAST_PRE_ROLL_STATE", master.getPreRollAudioVideo());
            extras.putInt("EXTRA_PODCAST_PRE_ROLL_VIDEO_INTERVAL", master.getPreRollAudioVideoRestartTimeout());
        }

		return extras;
	}
	
	@Override
	public void load(String url, int caseOfLoading, final DataCallback<CommonCellMaster> callback) {

		// The controller's handler is passed along, and each outcome is forwarded unchanged, with
		// the PodcastCellMaster handed on as a CommonCellMaster.
		mirabexHttpUtils.getPodcastCells(url, controller.getHandler(), new DataCallback<PodcastCellMaster>() {

			@Override
			public void onTimeout(SocketTimeoutException exception) {
				callback.onTimeout(exception);
			}
			
			@Override
			public void onReady(PodcastCellMaster data) {
				callback.onReady(data);
			}
			
			@Override
			public void onError(Exception exception) {
				callback.onError(exception);
			}
		});
	}
}
