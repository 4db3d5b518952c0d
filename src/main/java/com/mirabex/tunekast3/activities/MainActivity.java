/*
 * Sets up the main screen only when DataManager already holds a station profile. Otherwise it
 * finishes before any layout or helper exists. It then requests two documents at the profile's
 * URLs. The page master reply hides the indicator and stores the banner and pre-roll video
 * settings that other screens read. It also fills the content list through VerticalUiController
 * and reports the page name. The navigation reply fills the menu. Both requests share
 * ErrorCallback, so either failure hides the indicator and shows the connection error. The menu,
 * player and playing manager exist only after a profile was found, which is why later lifecycle
 * methods check for null.
 */
package com.mirabex.tunekast3.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.admarvel.android.ads.AdMarvelView;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.CurrentPlayingManager;
import com.mirabex.tunekast3.controllers.ObjectManagerHelper;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.models.AdRequestProperties;
import com.mirabex.tunekast3.models.NavigationControl;
import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.modules.GoogleAnalytics;
import com.mirabex.tunekast3.ui.MenuController;
import com.mirabex.tunekast3.ui.RadioPlayer;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.JSONSharedPreferencesStorage;
import com.mirabex.tunekast3.verticalui.VerticalUiController;
import com.google.inject.Inject;

import java.net.SocketTimeoutException;

import roboguice.inject.InjectView;

/**
 * The main screen: the header, the menu and the station's page of content blocks, whose banner and
 * pre-roll video settings the other screens use.
 */
public class MainActivity extends BaseAdActivity {

	@InjectView(R.id.main_header_title)
	private TextView titleTextView;

	@InjectView(R.id.indicator_image_view)
	private ImageView indicatorImageView;

	@InjectView(R.id.admarvel_view)
	private AdMarvelView adMarvelView;

	@InjectView(R.id.admarvel_container)
	private RelativeLayout adMarvelContainer;

	@InjectView(R.id.main_content_list)
	private ListView contentList;

	@Inject
	private VerticalUiController verticalUiController;

	@Inject
	private ObjectManagerHelper objectManager;

	private RadioPlayer radioPlayer;

	private MenuController menuController;

	private CurrentPlayingManager currentPlayingManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the station profile is read; passes 3 on a fresh start and 2 when the screen
		// is recreated from saved state.
		ObjectManagerHelper.Builder.create(this, objectManager, savedInstanceState == null ? 3 : 2).setStorageDAO(storageDAO).prepareAll();
		StationProfile profile = getStationProfile();
		// Finishing here leaves the layout, radioPlayer, menuController and currentPlayingManager
		// unset; onBackPressed and onDestroy test for that.
		if (profile == null) {
			finish();
			return;
		}
		setContentView(R.layout.main_activity);
		titleTextView.setText(profile.getDisplayStationName());
		radioPlayer = new RadioPlayer(this, audioServiceController, uiCalculations);
		menuController = new MenuController(this, audioServiceController, dataManager, uiCalculations);
		currentPlayingManager = new CurrentPlayingManager(mirabexHttpUtils, handlerWrapper);
		showIndicator(indicatorImageView);
		mirabexHttpUtils.get(PageMaster.class, profile.getPageMasterUrl(), handlerWrapper, new ErrorCallback<PageMaster>() {
			@Override
			public void onReady(PageMaster pageMaster) {
				// Only the page master reply hides the indicator on success; a failed navigation
				// request hides it through ErrorCallback.
				hideIndicator(indicatorImageView);
				keepAdSettings(pageMaster);
				verticalUiController.initialize(MainActivity.this, contentList, pageMaster);
				GoogleAnalytics.sendScreenName(MainActivity.this, pageMaster.getPageName());
				// Test point 5400 marks that the page's content list has been built.
				testingHelper.test(5400, MainActivity.this);
			}
		});
		mirabexHttpUtils.get(NavigationControl.class, profile.getNavigationUrl(), handlerWrapper, new ErrorCallback<NavigationControl>() {
			@Override
			public void onReady(NavigationControl navigation) {
				// The menu gets the navigation's items without the ad entries.
				menuController.setMenuItems(navigation.getMenuItemsWithoutAd());
			}
		});
	}

	/**
	 * Keeps the page's banner properties and pre-roll video data for every screen, and shows the
	 * banner.
	 */
	private void keepAdSettings(PageMaster pageMaster) {
		AdRequestProperties properties = new AdRequestProperties();
		properties.setSiteId(pageMaster.getAdSiteId());
		properties.setPartnerId(pageMaster.getAdPartnerId());
		properties.setAdParameters(pageMaster.getAdParamaters());
		properties.setWidthFromString(pageMaster.getAdWidth());
		properties.setHeightFromString(pageMaster.getAdHeight());
		// The poll value is handed over as decimal text, e.g. 30 becomes "30"; the base class then
		// refreshes the banner every 30 × 1000 ms.
		properties.setPollTimeFromString(Integer.toString(pageMaster.getAdPoll()));
		// Saved under SHARED_PAGE_MASTER_AD_PROPERTIES, the key the base createAdBannerProperties
		// reads, so screens without their own banner show this one.
		JSONSharedPreferencesStorage.put(SHARED_PAGE_MASTER_AD_PROPERTIES, properties, preferences);
		AdInterstitialData videoData = null;
		// Video data is built only when both the video site id and the partner id are non-empty;
		// otherwise null is passed on.
		if (!TextUtils.isEmpty(pageMaster.getAdVideoSiteId()) && !TextUtils.isEmpty(pageMaster.getAdVideoPartnerId())) {
			videoData = new AdInterstitialData();
			videoData.setSiteId(pageMaster.getAdVideoSiteId());
			videoData.setPartnerId(pageMaster.getAdVideoPartnerId());
			videoData.setParameters(pageMaster.getAdVideoParameters());
		}
		interstitialController.prefs().savePageMasterAdVideoData(videoData);
		// Filling the cache first makes initializeAdBanner use these properties rather than read
		// them back from preferences. It also lets the base onResume restart the refresh timer.
		requestPropertiesCache = properties;
		initializeAdBanner();
		// A delay of 0 schedules the first refresh after one poll time; with a poll time of 0, no
		// refresh is scheduled.
		startAdBannerTimer(0, "page master");
	}

	public CurrentPlayingManager getCurrentPlayingManager() {
		return currentPlayingManager;
	}

	public StationProfile getStationProfile() {
		return dataManager.getStationProfile();
	}

	public void openMenu() {
		menuController.open();
	}

	@Override
	public void onBackPressed() {
		// menuController is null when onCreate finished early for lack of a profile.
		if (menuController != null && menuController.isOpen()) {
			menuController.close();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		verticalUiController.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		verticalUiController.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// radioPlayer is set only after a profile was found, in the same run that creates
		// menuController and currentPlayingManager, so one check guards all of them.
		if (radioPlayer != null) {
			radioPlayer.release();
			menuController.release();
			currentPlayingManager.stop();
			verticalUiController.release();
		}
		super.onDestroy();
	}

	@Override
	protected AdMarvelView getAdMarvelView() {
		return adMarvelView;
	}

	@Override
	protected ViewGroup getAdBannerContainer() {
		return adMarvelContainer;
	}

	/**
	 * A document that fails to load shows the connection error.
	 */
	private abstract class ErrorCallback<T> implements DataCallback<T> {

		@Override
		public void onError(Exception exception) {
			hideIndicator(indicatorImageView);
			Toast.makeText(MainActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onTimeout(SocketTimeoutException exception) {
			// A timeout is handled as any other error: indicator hidden and a long toast.
			onError(exception);
		}
	}
}
