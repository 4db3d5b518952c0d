/*
 * Keeps one parser instance per model class and hands it out by that class. The constructor builds
 * each registered parser reflectively and injects its fields through RoboGuice against the stored
 * context, so parsers such as PageMasterParser receive their injected dependencies. Callers look a
 * parser up with getParser, or with getParserWithParams when they need the extended interface.
 * Because the factory is a Guice singleton, each parser instance is shared by every caller that
 * looks it up.
 */
package com.mirabex.tunekast3.parsers;

import android.content.Context;

import com.mirabex.tunekast3.models.AdCellItem;
import com.mirabex.tunekast3.models.AdCellMaster;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.models.AdSyncData;
import com.mirabex.tunekast3.models.AlarmSetup;
import com.mirabex.tunekast3.models.BreakingNews;
import com.mirabex.tunekast3.models.BreakingNewsItem;
import com.mirabex.tunekast3.models.CommonCellItem;
import com.mirabex.tunekast3.models.CommonCellMaster;
import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.models.CurrentMasterItem;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.DownloadMaster;
import com.mirabex.tunekast3.models.Episode;
import com.mirabex.tunekast3.models.EpisodeHistoryMaster;
import com.mirabex.tunekast3.models.GeoIpInfo;
import com.mirabex.tunekast3.models.InitMaster;
import com.mirabex.tunekast3.models.Lyrics;
import com.mirabex.tunekast3.models.LyricsHelperData;
import com.mirabex.tunekast3.models.MultistationItem;
import com.mirabex.tunekast3.models.MultistationMaster;
import com.mirabex.tunekast3.models.NavigationControl;
import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.models.PageMasterItem;
import com.mirabex.tunekast3.models.Playlist;
import com.mirabex.tunekast3.models.Podcast;
import com.mirabex.tunekast3.models.PodcastCellItem;
import com.mirabex.tunekast3.models.PodcastCellMaster;
import com.mirabex.tunekast3.models.PodcastEpisode;
import com.mirabex.tunekast3.models.PodcastItem;
import com.mirabex.tunekast3.models.PodcastSearchResult;
import com.mirabex.tunekast3.models.PodcastSearchResultItem;
import com.mirabex.tunekast3.models.PrerollAudio;
import com.mirabex.tunekast3.models.Schedule;
import com.mirabex.tunekast3.models.SliderMaster;
import com.mirabex.tunekast3.models.SongInfo;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.models.TextStation;
import com.mirabex.tunekast3.models.Ticker;
import com.mirabex.tunekast3.models.TrafficMaster;
import com.mirabex.tunekast3.models.UserInfo;
import com.mirabex.tunekast3.models.WeatherItem;
import com.mirabex.tunekast3.models.WeatherMaster;
import com.mirabex.tunekast3.models.WebViewCellItem;
import com.mirabex.tunekast3.models.WebViewCellMaster;
import com.mirabex.tunekast3.models.YoutubeChannel;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;

import roboguice.RoboGuice;

@Singleton
public class ParserFactory {

	/**
	 * Keys are exact model classes, so a subclass of a registered model finds no entry.
	 */
	private HashMap<Class, Parser> parsers = new HashMap<Class, Parser>();

	private Context context;

	@Inject
	public ParserFactory(Context context) {
		// Must be assigned before registerParsers runs, since add passes it to
		// RoboGuice.injectMembers for each parser.
		this.context = context;
		registerParsers();
	}

	/**
	 * newInstance needs an accessible no-argument constructor; any failure, including one thrown
	 * during injection, is only printed, so that model class gets no parser and getParser later
	 * returns null for it.
	 */
	private void add(Class clazz, Class<? extends Parser> parserClass) {
		Parser instance;
		try {
			instance = parserClass.newInstance();
			RoboGuice.injectMembers(context, instance);
			// put replaces an earlier entry for the same model class, so the last add for a class
			// wins.
			parsers.put(clazz, instance);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call creates and injects one parser, so every parser listed here exists from the moment
	 * the factory is constructed.
	 */
	private void registerParsers() {
		add(InitMaster.class, InitMasterParser.class);
		add(StationProfile.class, StationProfileParser.class);
		add(NavigationControl.class, NavigationControlParser.class);
		add(CurrentMaster.class, CurrentMasterParser.class);
		add(CurrentMasterItem.class, CurrentMasterItemParser.class);
		add(Ticker.class, TickerParser.class);
		add(SliderMaster.class, SliderMasterParser.class);
		add(Playlist.class, PlaylistParser.class);
		add(Lyrics.class, LyricsParser.class);
		add(SongInfo.class, SongInfoParser.class);
		add(Podcast.class, PodcastParser.class);
		add(PodcastEpisode.class, PodcastEpisodeParser.class);
		add(PodcastItem.class, PodcastItemParser.class);
		add(Episode.class, EpisodeParser.class);
		add(Schedule.class, ScheduleParser.class);
		add(PrerollAudio.class, PrerollAudioParser.class);
		add(TextStation.class, TextStationParser.class);
		add(LyricsHelperData.class, LyricsHelperDataParser.class);
		add(AlarmSetup.class, AlarmSetupParser.class);
		add(MultistationMaster.class, MultistationMasterParser.class);
		add(MultistationItem.class, MultistationItemParser.class);
		add(AdInterstitialData.class, AdInterstitialDataParser.class);
		add(BreakingNews.class, BreakingNewsParser.class);
		add(DownloadMaster.class, DownloadMasterParser.class);
		add(DownloadItem.class, DownloadItemParser.class);
		add(YoutubeChannel.class, YoutubeChannelParser.class);
		add(PageMasterItem.class, PageMasterItemParser.class);
		add(PageMaster.class, PageMasterParser.class);
		add(CommonCellItem.class, CommonCellItemParser.class);
		add(CommonCellMaster.class, CommonCellMasterParser.class);
		add(WebViewCellItem.class, WebViewCellItemParser.class);
		add(WebViewCellMaster.class, WebViewCellMasterParser.class);
		add(AdCellItem.class, AdCellItemParser.class);
		add(AdCellMaster.class, AdCellMasterParser.class);
		add(GeoIpInfo.class, GeoIpInfoParser.class);
		add(UserInfo.class, UserInfoParser.class);
		// Keyed by a class nested inside its own parser rather than one from the models package.
		add(UploadAudioResultParser.UploadAudioResult.class, UploadAudioResultParser.class);
		add(AdSyncData.class, AdSyncParser.class);
		add(EpisodeHistoryMaster.class, EpisodeHistoryMasterParser.class);
		add(TrafficMaster.class, TrafficMasterParser.class);
        add(PodcastSearchResult.class, PodcastSearchResultParser.class);
        add(PodcastSearchResultItem.class, PodcastSearchResultItemParser.class);
        add(BreakingNewsItem.class, BreakingNewsItemJsonParser.class);
        add(WeatherItem.class, WeatherItemParser.class);
        add(WeatherMaster.class, WeatherMasterParser.class);
        add(PodcastCellItem.class, PodcastCellItemParser.class);
        add(PodcastCellMaster.class, PodcastCellMasterParser.class);
	}

	/**
	 * Returns null for any class that was never registered or whose parser failed to build.
	 */
	public Parser<?> getParser(Class<?> dataType) {
		return parsers.get(dataType);
	}

    public ParserWithParams<?> getParserWithParams(Class<?> dataType){
        Parser<?> parser = getParser(dataType);
        // A registered parser that does not implement ParserWithParams is treated like a missing
        // one, so callers get null in both cases and the cast below cannot fail.
        if(!(parser instanceof ParserWithParams)) {
            parser = null;
        }
        return (ParserWithParams<?>) parser;
    }
}
