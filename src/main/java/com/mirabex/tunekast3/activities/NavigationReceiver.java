/*
 * Turns local broadcasts from the screens into screen launches. Each BaseAdActivity creates one
 * receiver in onCreate and registers it with createFilter only while the screen is resumed.
 * onReceive picks the destination, URL and title from the extras that fit the action and passes
 * them to open. open compares the destination against the constants in order and starts the
 * matching screen from the owning activity. An Episode destination first fetches the episode
 * document and passes it on as JSON. The receiver reads the station profile anew for each
 * broadcast, and uses it only for fallback URLs and the station name.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.Episode;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.parsers.AdInterstitialDataParser;
import com.mirabex.tunekast3.parsers.DownloadItemParser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.google.inject.Inject;

import java.net.SocketTimeoutException;

import roboguice.RoboGuice;

/**
 * Opens the screen that a menu row, a cell, a slider item or an inapp:// link names. A menu click
 * carries the destination in MENU_ITEM_EXTRAS with nxt_scrn_url and nxt_scrn_title; a slider or
 * current master click carries it in action_type with action_url and line2. Destinations match
 * without regard to case; an unknown one opens as a web page.
 */
public class NavigationReceiver extends BroadcastReceiver {

	/**
	 * PodcastActivity sends the second action as a literal string, so these texts must stay equal
	 * to what the senders use.
	 */
	public static final String MENU_ITEM_CLICKED = "com.mirabex.WHHHFM.menuItemClicked";
	public static final String SLIDER_OR_CURRENT_MASTER_ITEM_CLICKED = "com.mirabex.WHHHFM.sliderOrCurrentMasterItemClicked";
	public static final String MENU_ITEM_EXTRAS = "com.mirabex.WHHHFM.menuItemExtras";

	/**
	 * Destinations are matched with equalsIgnoreCase, so "weather" or "WEATHER" also opens the
	 * weather screen.
	 */
	public static final String DESTINATION_OPEN_MENU = "Open menu";
	public static final String DESTINATION_WEATHER = "Weather";
	public static final String DESTINATION_TRAFFIC = "Traffic";
	public static final String DESTINATION_PLAYLIST = "Playlist";
	public static final String DESTINATION_PODCASTS = "Podcasts";
	public static final String DESTINATION_EPISODE = "Episode";
	public static final String DESTINATION_VIDEO = "Video";
	/**
	 * The lower-case form with an underscore still matches regardless of case. Its video id comes
	 * from the action_guid extra rather than from the URL.
	 */
	public static final String DESTINATION_YOUTUBE_VIDEO = "video_episode";

	private final BaseAdActivity activity;

	@Inject
	private DataManager dataManager;

	@Inject
	private MirabexHttpUtils mirabexHttpUtils;

	@Inject
	private ParserFactory parserFactory;

	public NavigationReceiver(BaseAdActivity activity) {
		this.activity = activity;
		// The injected fields stay null until this call, which uses the activity as the injection
		// context. The base class builds the receiver in onCreate after super.onCreate.
		RoboGuice.injectMembers(activity, this);
	}

	public static IntentFilter createFilter() {
		// The filter admits only these two actions. As a result, the else branch in onReceive only
		// ever handles the slider or current master action.
		IntentFilter filter = new IntentFilter(MENU_ITEM_CLICKED);
		filter.addAction(SLIDER_OR_CURRENT_MASTER_ITEM_CLICKED);
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null action fails this test and is read as a slider click.
		if (MENU_ITEM_CLICKED.equals(intent.getAction())) {
			open(intent.getStringExtra(MENU_ITEM_EXTRAS), intent.getStringExtra("nxt_scrn_url"), intent.getStringExtra("nxt_scrn_title"), intent);
		} else {
			open(intent.getStringExtra("action_type"), intent.getStringExtra("action_url"), intent.getStringExtra("line2"), intent);
		}
	}

	private void open(String destination, String url, String title, Intent source) {
		StationProfile profile = dataManager.getStationProfile();
		// On screens other than MainActivity this destination does nothing.
		if (DESTINATION_OPEN_MENU.equalsIgnoreCase(destination)) {
			if (activity instanceof MainActivity) {
				((MainActivity) activity).openMenu();
			}
		} else if (DESTINATION_WEATHER.equalsIgnoreCase(destination)) {
			// Falls back to the profile's weather URL only when the URL is null or empty and a
			// profile exists. With no profile, the empty URL is passed on as is.
			openWeb(WeatherActivity.class, TextUtils.isEmpty(url) && profile != null ? profile.getWeatherUrl() : url, title);
		} else if (DESTINATION_TRAFFIC.equalsIgnoreCase(destination)) {
			// Traffic uses the same fallback rule with the traffic URL, but opens the generic web
			// screen.
			openWeb(WebContentActivity.class, TextUtils.isEmpty(url) && profile != null ? profile.getTrafficUrl() : url, title);
		} else if (DESTINATION_YOUTUBE_VIDEO.equalsIgnoreCase(destination)) {
			start(YoutubeEpisodeActivity.class, new Intent().putExtra("EXTRA_VIDEO_ID", source.getStringExtra("action_guid")));
		} else if (DESTINATION_PLAYLIST.equalsIgnoreCase(destination)) {
			// The station name is "" when no profile is loaded.
			start(PlaylistActivity.class, new Intent().putExtra(PlaylistActivity.NXT_SCRN_URL, url).putExtra("nxt_scrn_title", title)
					.putExtra("station_name", profile != null ? profile.getDisplayStationName() : ""));
		} else if (DESTINATION_PODCASTS.equalsIgnoreCase(destination)) {
			// The podcast list reads its URL under PlaylistActivity's key.
			start(PodcastActivity.class, new Intent().putExtra(PlaylistActivity.NXT_SCRN_URL, url).putExtra("nxt_scrn_title", title));
		} else if (DESTINATION_VIDEO.equalsIgnoreCase(destination)) {
			start(VideoActivity.class, new Intent().putExtra(VideoActivity.URI_PARAMETER, url));
		} else if (DESTINATION_EPISODE.equalsIgnoreCase(destination)) {
			// Passes the whole source intent so the episode screen gets the clicked cell's extras.
			openEpisode(url, source);
		} else {
			// Any other value, including a null destination, opens the URL as a web page.
			openWeb(WebContentActivity.class, url, title);
		}
	}

	private void openWeb(Class<? extends Activity> screen, String url, String title) {
		start(screen, new Intent().putExtra(BaseWebActivity.CONTENT_URL, url).putExtra(BaseWebActivity.CONTENT_TITLE, title));
	}

	private void start(Class<? extends Activity> screen, Intent intent) {
		MirabexAppUtils.openActivity(activity, screen, intent);
	}

	/**
	 * The episode screen gets the Episode document at the URL, with the image, line and pre-roll
	 * extras of the cell that was clicked.
	 */
	private void openEpisode(String url, final Intent source) {
		// The reply arrives through the owning activity's handler wrapper.
		mirabexHttpUtils.get(Episode.class, url, activity.getHandlerWrapper(), new DataCallback<Episode>() {
			@Override
			public void onReady(Episode episode) {
				DownloadItem item = new DownloadItem();
				item.setEpisode(episode);
				item.setTrackName(episode.getEpisodeTitle());
				item.setPodcastName(source.getStringExtra("line1"));
				item.setPodcastDescription(source.getStringExtra("LINE_ADDITONAL_NAME"));
				item.setPodcastImgUrl(source.getStringExtra("img_url"));
				item.setPodcastImgMd5(source.getStringExtra("img_md5"));
				item.setPodcastPreRollAudioUrl(source.getStringExtra("EXTRA_PODCAST_PRE_ROLL_AUDIO_URL"));
				// Defaults are -1 for a missing pre-roll state and 0 for a missing video interval.
				item.setPodcastPreRollAudioVideoState(source.getIntExtra("EXTRA_PODCAST_PRE_ROLL_STATE", -1));
				item.setPodcastPreRollVideoPeriod(source.getIntExtra("EXTRA_PODCAST_PRE_ROLL_VIDEO_INTERVAL", 0));
				String videoParameters = source.getStringExtra("EXTRA_PODCAST_PRE_ROLL_VIDEO_PARAMS");
				// The video parameters are parsed only when present, leaving the item's
				// interstitial data unset otherwise.
				if (!TextUtils.isEmpty(videoParameters)) {
					item.setAdInterstitialData(((AdInterstitialDataParser) parserFactory.getParser(AdInterstitialData.class)).parse(videoParameters));
				}
				String json = ((DownloadItemParser) parserFactory.getParser(DownloadItem.class)).serialize(item, null).toString();
				// The key is the simple class name "DownloadItem", which the episode screen must
				// read back.
				start(EpisodeActivity.class, new Intent().putExtra(DownloadItem.class.getSimpleName(), json));
			}

			@Override
			public void onError(Exception exception) {
				// No retry: the click has to be repeated.
				Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onTimeout(SocketTimeoutException exception) {
				onError(exception);
			}
		});
	}
}
