/*
 * Checks that the injected ParserFactory maps each model class to a parser, and that the parsers
 * turn JSON into models with the expected fields, defaults and derived values. The parse helper
 * looks up the parser for a type and swaps single quotes for double quotes so JSON can be written
 * inline, which means no test string can hold a literal single quote. Most models are expected to
 * come back with their load-complete flag false on empty, non-object or broken input; PrerollAudio
 * gives null on broken input and an object on empty input.
 */
package com.mirabex.tunekast3.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirabex.tunekast3.models.*;
import com.mirabex.tunekast3.verticalui.BlockController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class ParserFactoryTest {

	private ParserFactory factory;

	@Before
	public void setUp() {
		factory = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(ParserFactory.class);
	}

	@SuppressWarnings("unchecked")
	private <T> T parse(Class<T> type, String json) {
		// The cast is unchecked and relies on getParser returning a parser for the requested type.
		return ((Parser<T>) factory.getParser(type)).parse(json.replace('\'', '"'));
	}

	@Test
	public void everyRegisteredModelHasAWorkingParser() {
		// Every model the factory must serve; parsing {} has to give an instance of that class,
		// and a failure reports the type's simple name.
		Class<?>[] types = { InitMaster.class, StationProfile.class, NavigationControl.class, CurrentMaster.class,
				CurrentMasterItem.class, Ticker.class, SliderMaster.class, Playlist.class, Lyrics.class, SongInfo.class,
				Podcast.class, PodcastEpisode.class, PodcastItem.class, Episode.class, Schedule.class, PrerollAudio.class,
				TextStation.class, LyricsHelperData.class, AlarmSetup.class, MultistationMaster.class,
				MultistationItem.class, AdInterstitialData.class, BreakingNews.class, DownloadMaster.class,
				DownloadItem.class, YoutubeChannel.class, PageMasterItem.class, PageMaster.class, CommonCellItem.class,
				CommonCellMaster.class, WebViewCellItem.class, WebViewCellMaster.class, AdCellItem.class,
				AdCellMaster.class, GeoIpInfo.class, UserInfo.class, UploadAudioResultParser.UploadAudioResult.class,
				AdSyncData.class, EpisodeHistoryMaster.class, TrafficMaster.class, PodcastSearchResult.class,
				PodcastSearchResultItem.class, BreakingNewsItem.class, WeatherItem.class, WeatherMaster.class,
				PodcastCellItem.class, PodcastCellMaster.class };
		for (Class<?> type : types) {
			Parser<?> parser = factory.getParser(type);
			assertNotNull(type.getSimpleName(), parser);
			assertTrue(type.getSimpleName(), type.isInstance(parser.parse("{}")));
		}
		// Any parsed object marks a Ticker complete, and Ticker has no parser that takes
		// parameters.
		assertTrue(parse(Ticker.class, "{'a':1}").getLoadComplete());
		assertNull(factory.getParserWithParams(Ticker.class));
	}

	@Test
	public void pageMasterItemsGetTheirPropertiesAndDefaults() {
		// Four items cover a single more-URL, a list of URLs, and two content types that receive
		// defaults.
		PageMaster master = parse(PageMaster.class, "{'page_name':'main','ad_poll':30,'items':["
				+ "{'layout_content':'podcast','layout_more_url':'http://x/more','layout_style':'2','layout_align':'Right'},"
				+ "{'layout_content':'rss','layout_more_url':['','http://x/a','http://x/b']},"
				+ "{'layout_content':'rss_weather'},{'layout_content':'rss_traffic','layout_nxt_scrn_title':'Roads'}]}");
		assertTrue(master.getLoadComplete());
		assertEquals(30, master.getAdPoll());
		assertEquals(4, master.getPageItems().size());
		PageMasterItem podcast = master.getPageItems().get(0);
		assertEquals(BlockController.BlockContentTypes.ID_PODCAST, podcast.getContentTypeId());
		assertEquals(2, podcast.getStyle());
		assertEquals(PageMaster.LAYOUT_ALIGN_RIGHT, podcast.getAlign());
		assertEquals("http://x/more", podcast.getAnyLayoutMoreUrl());
		// With a list, getAnyLayoutMoreUrl skips the empty first entry and returns the second.
		assertEquals("http://x/a", master.getPageItems().get(1).getAnyLayoutMoreUrl());
		// Weather and traffic items get content ids 12 and 13 and a built-in inapp link; weather
		// also gets the default title Weather, while traffic keeps the title given.
		PageMasterItem weather = master.getPageItems().get(2);
		assertEquals(12, weather.getContentTypeId());
		assertEquals("Weather", weather.getLayoutNxtScrnTitle());
		assertEquals("inapp://open/weather", weather.getAnyLayoutMoreUrl());
		PageMasterItem traffic = master.getPageItems().get(3);
		assertEquals(13, traffic.getContentTypeId());
		assertEquals("Roads", traffic.getLayoutNxtScrnTitle());
		assertEquals("inapp://open/traffic", traffic.getAnyLayoutMoreUrl());
		// An unrecognised layout_content maps to ID_UNKNOWN.
		assertEquals(BlockController.BlockContentTypes.ID_UNKNOWN, parse(PageMasterItem.class, "{'layout_content':'x'}").getContentTypeId());
		// Malformed JSON leaves the master incomplete instead of throwing.
		assertFalse(parse(PageMaster.class, "{broken").getLoadComplete());
	}

	@Test
	public void navigationKeepsAdItemsOutOfTheMenu() {
		NavigationControl nav = parse(NavigationControl.class, "{'polling':5,'htaskbar':{'count':3,'display_time':4,'items':["
				+ "{'name':'Playlist','nxt_scrn_url':'http://x/pl'},{'name':'ad','ad_site_id':'s'},{'name':'Weather'}]}}");
		assertTrue(nav.getLoadComplete());
		// Polling is given in seconds and read back in milliseconds: 5 becomes 5000.
		assertEquals(5000, nav.getPollingTime());
		// All three items stay in the menu, but the one with an ad site id is dropped from the
		// ad-free list, which moves Weather to index 1.
		assertEquals(3, nav.getMenuItems().size());
		assertEquals(2, nav.getMenuItemsWithoutAd().size());
		assertEquals("Weather", nav.getMenuItemsWithoutAd().get(1).getName());
		assertNotNull(nav.findByName("Playlist"));
		// Without the htaskbar block the navigation is incomplete.
		assertFalse(parse(NavigationControl.class, "{'polling':5}").getLoadComplete());
		// A count above the items reads the items there are.
		NavigationControl fewerItems = parse(NavigationControl.class, "{'htaskbar':{'count':3,'display_time':4,'items':[{'name':'About'}]}}");
		assertEquals("About", fewerItems.getMenuItems().get(0).getName());
		assertEquals(1, fewerItems.getMenuItems().size());
	}

	@Test
	public void playlistGroupsItemsThreeToACell() {
		Playlist playlist = parse(Playlist.class, "{'eol':'0','nxt_lst_url':'http://x/2','items':[{'line1':'a'},{'line1':'b'},"
				+ "{'line1':'c'},{'line1':'d','cover_art':'http://x/d.png'}]}");
		// Items are grouped three to a cell: four items give two cells, the second holding only d
		// with its other slots empty.
		assertEquals(2, playlist.getPlaylistCells().size());
		assertEquals("c", playlist.getPlaylistCells().get(0).getThirdPlaylistItem().getLine1());
		assertEquals("http://x/d.png", playlist.getPlaylistCells().get(1).getFirstPlaylistItem().getCoverArt());
		assertNull(playlist.getPlaylistCells().get(1).getSecondPlaylistItem());
		// calculateTotal counts items, not cells.
		assertEquals(4, playlist.calculateTotal());
		assertFalse(playlist.isEol());
		// Empty input gives an incomplete playlist.
		assertFalse(parse(Playlist.class, "").getLoadComplete());
	}

	@Test
	public void currentMasterHoldsItsItems() {
		CurrentMaster master = parse(CurrentMaster.class, "{'get_curr_poll':10,'get_curr_url':'http://x/c','ad_interstitial_poll':2,"
				+ "'items':[{'line1':'Song','line2':'Artist','cell_atn_type':'web1','cell_atn_url':'http://x/s'}]}");
		assertTrue(master.getLoadComplete());
		// Both poll values are seconds converted to milliseconds: 10 becomes 10000 and 2 becomes
		// 2000.
		assertEquals(10000, master.getPollingTime());
		assertEquals(2000, master.getAdInterstitialPoll());
		CurrentMasterItem item = master.getCurrentMasterItem(0);
		assertEquals("Song", item.getLine1());
		assertEquals("web1", item.getCellAtnType());
		assertEquals("http://x/s", item.getCellAtnUrl());
		// An index past the end gives null, not an exception.
		assertNull(master.getCurrentMasterItem(1));
		// Masters with fields left unset still compare.
		assertTrue(parse(CurrentMaster.class, "").equals(parse(CurrentMaster.class, "")));
		assertFalse(parse(CurrentMaster.class, "").equals(master));
	}

	@Test
	public void podcastListsDeriveTheirEndOfList() {
		// Podcast JSON carries no eol; it is derived as "0" with a next-list URL and items, and as
		// "1" with the URL but no items, while the string ad_list_poll is read as the number 15.
		Podcast podcast = parse(Podcast.class, "{'nxt_lst_url':'http://x/2','ad_list_poll':'15','items':[{'line1':'Show'}]}");
		assertEquals("0", podcast.getEol());
		assertFalse(podcast.listIsEol());
		assertEquals(1, podcast.listGetItems().size());
		assertEquals(15, podcast.listGetAdProperties().getPollTime());
		assertEquals("1", parse(Podcast.class, "{'nxt_lst_url':'http://x/2'}").getEol());

		// Episodes with a next URL and an item also derive "0"; an explicit eol of "1" is kept.
		PodcastEpisode episodes = parse(PodcastEpisode.class, "{'podcast_id':'p1','line1':'Show','nxt_lst_url':'http://x/3',"
				+ "'items':[{'podcast_episode_id':'e1','line1':'First','audio_url':'http://x/1.mp3'}]}");
		assertEquals("0", episodes.getEol());
		assertEquals("First", episodes.getEpisode(0).getEpisodeTitle());
		assertEquals("http://x/1.mp3", episodes.getEpisode(0).getAudioUrl());
		assertTrue(parse(PodcastEpisode.class, "{'eol':'1','items':[{}]}").isEol());
	}

	@Test
	public void cellListsFillTheirItems() {
		PodcastCellMaster cells = (PodcastCellMaster) parse(PodcastCellMaster.class, "{'pre_roll_audio_url':'http://x/pre',"
				+ "'ad_pre_roll_video_site_id':'s','ad_pre_roll_video_partner_id':'p','items':[{'cell_text':'T','line1':'Ep',"
				+ "'podcast_episode_id':'e1','nxt_scrn_url':'http://x/e1'}]}");
		// getItem returns a general cell item, cast to reach the podcast fields.
		PodcastCellItem item = (PodcastCellItem) cells.getItem(0);
		assertEquals("T", item.getCellText());
		assertEquals("Ep", item.getEpisodeTitle());
		assertEquals("http://x/e1", item.getEpisodeNextScreemUrl());
		assertEquals("http://x/pre", cells.getAdPreRollAudioUrl());
		// Pre-roll video ids are pulled from the master's own ad fields.
		assertEquals("s", cells.extractPreRollVideoData().getSiteId());

		// Tabs are split on the pipe into two names; an empty tabs string gives null rather than
		// an array holding one empty name.
		MultistationMaster stations = parse(MultistationMaster.class, "{'tabs':'Rock|Jazz','items':[{'station_id':4,'station_name':'Four'}]}");
		assertEquals(2, stations.getTabs().length);
		assertEquals(4, stations.getItems().get(0).getStationId());
		assertNull(parse(MultistationMaster.class, "{'tabs':''}").getTabs());

		// Search results keep both the episode entry and the podcast entry.
		PodcastSearchResult found = parse(PodcastSearchResult.class, "{'items':[{'podcast_episode_id':'e'},{'podcast_id':'p'}]}");
		assertEquals(2, found.getPodcastItems().size());
	}

	@Test
	public void downloadsAndStationProfileAreRead() {
		// Each item wraps an episode object; getItemById finds an item by its nested episode id,
		// and an unset pre-roll state reads as -1.
		DownloadMaster downloads = parse(DownloadMaster.class, "{'items':[{'episode':{'podcast_episode_id':'e1','line1':'One'},"
				+ "'trackName':'T1'}]}");
		assertEquals(1, downloads.size());
		assertEquals("One", downloads.getItemById("e1").getEpisode().getEpisodeTitle());
		assertEquals(-1, downloads.getItems().get(0).getPodcastPreRollAudioVideoState());

		StationProfile profile = parse(StationProfile.class, "{'station_name':'Radio','weather_url':'http://x/w',"
				+ "'page_master_url':'http://x/pm','navigation_url':'http://x/nav'}");
		assertTrue(profile.getLoadComplete());
		assertEquals("Radio", profile.getDisplayStationName());
		assertEquals("http://x/w", profile.getWeatherUrl());
		assertEquals("http://x/pm", profile.getPageMasterUrl());
		// A JSON array instead of an object leaves the profile incomplete.
		assertFalse(parse(StationProfile.class, "[]").getLoadComplete());
	}

	@Test
	public void prerollAudioIsNullOnlyForBrokenInput() {
		// Broken JSON gives null here, while empty input still gives an object with no audio URL.
		assertNull(parse(PrerollAudio.class, "{not json"));
		PrerollAudio empty = parse(PrerollAudio.class, "");
		assertNotNull(empty);
		assertNull(empty.getAudioUrl());
	}
}
