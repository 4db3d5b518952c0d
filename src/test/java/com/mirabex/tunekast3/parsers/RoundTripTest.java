package com.mirabex.tunekast3.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.DownloadMaster;
import com.mirabex.tunekast3.models.Playlist;
import com.mirabex.tunekast3.models.PrerollAudio;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class RoundTripTest {

	private Application app;
	private ParserFactory factory;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		factory = RoboGuice.getInjector(app).getInstance(ParserFactory.class);
	}

	private DownloadItem item(String id, String filePath) {
		DownloadItemParser parser = (DownloadItemParser) factory.getParser(DownloadItem.class);
		return parser.parse("{\"episode\":{\"podcast_episode_id\":\"" + id + "\"},\"isDownloadComplete\":true,\"filePath\":\""
				+ filePath + "\"}");
	}

	@Test
	public void downloadItemKeepsEpisodeAndPreRollAdData() throws Exception {
		DownloadItemParser parser = (DownloadItemParser) factory.getParser(DownloadItem.class);
		DownloadItem item = parser.parse("{\"episode\":{\"podcast_episode_id\":\"e7\",\"line1\":\"Title\",\"audio_url\":"
				+ "\"http://x/e7.mp3\",\"extra\":\"kept\"},\"podcastLine1\":\"Show\",\"trackName\":\"Track\","
				+ "\"podcastPreRollAudioUrl\":\"http://x/pre\",\"podcastPreRollAudioVideoState\":1,"
				+ "\"podcastPreRollVideoParameters\":{\"siteId\":\"s\",\"parthnerId\":\"p\",\"parameters\":\"a=1&b=2\"}}");
		JSONObject json = parser.serialize(item, null);
		DownloadItem back = parser.deserialize(json, null);
		assertEquals("e7", back.getId());
		assertEquals("Title", back.getEpisode().getEpisodeTitle());
		assertEquals("http://x/e7.mp3", back.getEpisode().getAudioUrl());
		assertEquals("kept", json.getJSONObject("episode").getString("extra"));
		assertEquals("Show", back.getPodcastName());
		assertEquals("http://x/pre", back.getPodcastPreRollAudioUrl());
		assertEquals("http://x/pre", new DownloadItem(app, back).getPodcastPreRollAudioUrl());
		assertEquals(1, back.getPodcastPreRollAudioVideoState());
		assertEquals("p", back.getAdInterstitialData().getPartnerId());
		assertEquals("2", back.getAdInterstitialData().mapParameters().get("b"));
	}

	@Test
	public void prerollAndInterstitialDataSurviveSerialization() {
		PrerollAudioParser prerollParser = (PrerollAudioParser) factory.getParser(PrerollAudio.class);
		PrerollAudio audio = new PrerollAudio();
		audio.setAudioId("id1");
		audio.setAudioUrl("http://x/a.mp3");
		audio.setAudioInterval(300L);
		audio.addTrackingUrl("http://x/t1");
		PrerollAudio back = prerollParser.parse(prerollParser.serialize(audio, null).toString());
		assertEquals("id1", back.getAudioId());
		assertEquals("http://x/a.mp3", back.getAudioUrl());
		assertEquals(300L, back.getAudioInterval());
		assertEquals("http://x/t1", back.getAudioTrackingUrls().get(0));
		assertEquals("", back.getAudioMd5());

		AdInterstitialDataParser adParser = (AdInterstitialDataParser) factory.getParser(AdInterstitialData.class);
		AdInterstitialData ad = new AdInterstitialData();
		ad.setSiteId("s");
		ad.setPartnerId("p");
		ad.setParameters("k=v&flag");
		AdInterstitialData adBack = adParser.parse(adParser.serialize(ad, null).toString());
		assertEquals("s", adBack.getSiteId());
		assertEquals("p", adBack.getPartnerId());
		assertEquals("v", adBack.mapParameters().get("k"));
		assertEquals("", adBack.mapParameters().get("flag"));
	}

	@Test
	public void playlistJsonKeepsUrlStationAndTitle() {
		PlaylistParser parser = (PlaylistParser) factory.getParser(Playlist.class);
		Playlist playlist = parser.parse("{\"items\":[{\"line1\":\"a\"}]}");
		playlist.setUrl("http://x/pl");
		playlist.setStationName("Radio");
		playlist.setTitle("Played");
		Playlist back = parser.parse(playlist.getJsonData(app));
		assertEquals("http://x/pl", back.getUrl());
		assertEquals("Radio", back.getStationName());
		assertEquals("Played", back.getTitle());
		assertEquals(1, back.calculateTotal());
	}

	@Test
	public void addCellsPacksTheNextPageIntoTheLastCell() {
		PlaylistParser parser = (PlaylistParser) factory.getParser(Playlist.class);
		Playlist playlist = parser.parse("{\"items\":[{\"line1\":\"1\"},{\"line1\":\"2\"},{\"line1\":\"3\"},{\"line1\":\"4\"}]}");
		playlist.addCells(parser.parse("{\"items\":[{\"line1\":\"5\"},{\"line1\":\"6\"},{\"line1\":\"7\"}]}"));
		assertEquals(3, playlist.getPlaylistCells().size());
		assertEquals("6", playlist.getPlaylistCells().get(1).getThirdPlaylistItem().getLine1());
		assertEquals("7", playlist.getPlaylistCells().get(2).getFirstPlaylistItem().getLine1());
		assertEquals(7, playlist.calculateTotal());

		Playlist empty = parser.parse("{\"items\":[]}");
		empty.addCells(playlist);
		assertEquals(3, empty.getPlaylistCells().size());
	}

	@Test
	public void downloadMasterDropsDuplicatesAndResetsMissingFiles() throws Exception {
		File file = File.createTempFile("episode", ".mp3");
		DownloadMaster master = new DownloadMaster();
		assertTrue(master.addItem(item("a", file.getPath())));
		assertFalse(master.addItem(item("A", "")));
		master.getItems().add(item("b", "/no/such/file.mp3"));
		master.getItems().add(item("a", file.getPath() + ".gone"));
		master.checkItemsLoadingCompleteCorrectly();
		assertEquals(2, master.size());
		assertEquals("b", master.getItems().get(0).getId());
		assertFalse(master.getItems().get(0).isDownloadComplete());
		assertEquals("", master.getItems().get(0).getFilePath());
		assertFalse(master.getItemById("a").isDownloadComplete());
		assertNull(master.getItemById("c"));

		DownloadMaster back = ((DownloadMasterParser) factory.getParser(DownloadMaster.class)).parse(master.getJsonData(app));
		assertEquals(2, back.size());
		file.delete();
	}
}
