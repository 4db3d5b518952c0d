/*
 * Drives the web-based screens under Robolectric and checks what each loads, how its WebViewClient
 * routes links, and when it closes. Each test builds an activity with a URL extra and reads the
 * WebView's shadow for the last loaded URL or data. It calls the client's callbacks directly to
 * stand in for page events, and idles the main looper wherever the screen's response is posted
 * rather than done inline. A recording tester installed in the shared TestingHelper captures the
 * test points the info screen reaches, and tearDown clears it so later tests start without one.
 */
package com.mirabex.tunekast3.activities;

import static com.mirabex.tunekast3.MainLooper.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.models.AdRequestProperties;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.test.utils.SimpleTester;
import com.mirabex.tunekast3.utils.JSONSharedPreferencesStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	/**
	 * Loopback content page used by every screen; the shadow WebView only records what it is asked
	 * to load, so nothing is fetched.
	 */
	private static final String PAGE = "http://127.0.0.1:8/page";

	private Application app;

	/** Records the test points the screens reach. */
	public static class RecordingTester extends SimpleTester {
		/**
		 * Every test point in the order executeTest receives it, compared as one whole list at the
		 * end of the info-screen test.
		 */
		final List<Integer> points = new ArrayList<Integer>();

		public RecordingTester(TestingHelper helper) {
			super(helper);
		}

		/**
		 * Only appends the point; any extra arguments are ignored.
		 */
		@Override
		public void executeTest(int testPoint, Object... extra) {
			points.add(testPoint);
		}
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// The helper from getInstance keeps the tester set on it, so without this the recorder
		// from one test would still be current in the next.
		TestingHelper.getInstance(app).setCurrentTester(null);
	}

	/**
	 * Builds a launch intent with one string extra; most screens take "content_url", while the
	 * song info screen takes PlaylistActivity.NXT_SCRN_URL.
	 */
	private Intent intent(Class<? extends Activity> type, String key, String url) {
		return new Intent(app, type).putExtra(key, url);
	}

	/**
	 * Runs every task queued on the paused main looper, needed wherever a screen posts its
	 * reaction, such as hiding the indicator or finishing.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ShadowWebView web(Activity activity, int id) {
		return shadowOf((WebView) activity.findViewById(id));
	}

	/**
	 * Returns the drawable resource the ImageView's current drawable was created from, letting the
	 * history test tell the pressed arrow images from the selector ones.
	 */
	private static int createdFrom(Activity activity, int imageId) {
		return shadowOf(((ImageView) activity.findViewById(imageId)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Sets the private rawAudioServiceState field of the injector's AudioServiceController by
	 * reflection, bypassing any setter; the auto-close test relies on the screens reading this
	 * same instance.
	 */
	private void setPlayerState(int rawState) throws Exception {
		AudioServiceController player = RoboGuice.getInjector(app).getInstance(AudioServiceController.class);
		Field state = AudioServiceController.class.getDeclaredField("rawAudioServiceState");
		state.setAccessible(true);
		state.setInt(player, rawState);
	}

	@Test
	public void webInfoLoadsPageRoutesLinksAndClosesAfterBlankPage() {
		RecordingTester tester = new RecordingTester(TestingHelper.getInstance(app));
		// Installed before the activity is built so points reached during creation are recorded
		// too.
		TestingHelper.getInstance(app).setCurrentTester(tester);
		final List<Intent> menuClicks = new ArrayList<Intent>();
		// Collects menu-item broadcasts so the inapp link check can read the extra the screen
		// sends.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				menuClicks.add(intent);
			}
		}, new IntentFilter("com.mirabex.WHHHFM.menuItemClicked"));

		// setup() runs create, start and resume, so the page load has already happened when the
		// shadow is read.
		ActivityController<WebInfoActivity> controller = Robolectric.buildActivity(WebInfoActivity.class,
				intent(WebInfoActivity.class, "content_url", PAGE)).setup();
		WebInfoActivity activity = controller.get();
		WebView webView = (WebView) activity.findViewById(R.id.web_info_content);
		ShadowWebView shadow = shadowOf(webView);
		WebViewClient client = shadow.getWebViewClient();
		assertEquals(PAGE, shadow.getLastLoadedUrl());
		// Secure pages may show http images, but run no http scripts.
		assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());

		// A page that finishes loading without a close request only hides the indicator.
		client.onPageFinished(webView, PAGE);
		idle();
		assertFalse(activity.isFinishing());
		assertEquals(View.GONE, activity.findViewById(R.id.indicator_image_view).getVisibility());

		assertTrue(client.shouldOverrideUrlLoading(webView, "inapp://open/weather"));
		// LocalBroadcastManager delivers through a main-thread handler, so the receiver sees
		// nothing until the looper runs.
		idle();
		assertEquals(1, menuClicks.size());
		assertEquals("weather", menuClicks.get(0).getStringExtra("com.mirabex.WHHHFM.menuItemExtras"));
		assertEquals(PAGE, shadow.getLastLoadedUrl());
		assertEquals(WeatherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// A non-web scheme is handed to the system as an ACTION_VIEW intent carrying the link as
		// data, again without changing the loaded page.
		assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:dj@127.0.0.1"));
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("mailto:dj@127.0.0.1", viewer.getDataString());
		assertEquals(PAGE, shadow.getLastLoadedUrl());

		// A plain web link is loaded into the same WebView and starts no activity, yet the method
		// still returns true because the screen does the load itself.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:8/next"));
		assertEquals("http://127.0.0.1:8/next", shadow.getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Cycles pause and resume before closing, so the screen's lifecycle callbacks run while a
		// page is loaded.
		controller.pause().resume();

		// Closing takes two steps: the close button loads the default HTML page as data, and the
		// screen finishes only after onPageFinished reports about:blank and the looper runs.
		activity.findViewById(R.id.web_info_close).performClick();
		assertEquals(activity.getString(R.string.default_html_page), shadow.getLastLoadData().data);
		idle();
		// Idling alone does not finish the screen; the blank-page callback is the trigger.
		assertFalse(activity.isFinishing());
		client.onPageFinished(webView, "about:blank");
		idle();
		assertTrue(activity.isFinishing());

		controller.pause().stop().destroy();
		// The full ordered list of points, the repeated 101 included; any added, dropped or
		// reordered call to the tester breaks this check.
		assertEquals(Arrays.asList(100, 101, 103, 101, 104, 105), tester.points);
	}

	@Test
	public void webContentShowsTitleAndHidesBannerWhenNoAdComes() {
		// Stores page-master ad properties in the default shared preferences under
		// BaseAdActivity's key, giving the screen site and partner ids to request a banner with.
		AdRequestProperties props = new AdRequestProperties();
		props.setSiteId("site-1");
		props.setPartnerId("partner-1");
		JSONSharedPreferencesStorage.put(BaseAdActivity.SHARED_PAGE_MASTER_AD_PROPERTIES, props,
				PreferenceManager.getDefaultSharedPreferences(app));

		WebContentActivity activity = Robolectric.buildActivity(WebContentActivity.class,
				intent(WebContentActivity.class, "content_url", PAGE).putExtra("content_title", "News")).setup().get();
		// Lets the banner request and its empty answer be handled before anything is checked.
		idle();

		assertEquals("News", ((TextView) activity.findViewById(R.id.header_title_textview)).getText().toString());
		// With no ad served, the banner container is gone.
		assertEquals(View.GONE, activity.findViewById(R.id.admarvel_container).getVisibility());
		assertEquals(PAGE, web(activity, R.id.content).getLastLoadedUrl());
		// ShadowLog captures android.util.Log output; finding the screen's no-banner message with
		// status 204 shows a request was made and came back with no content.
		boolean askedForBanner = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			askedForBanner |= item.msg.contains("WebContentActivity: no banner (204");
		}
		assertTrue(askedForBanner);
	}

	@Test
	public void webControlsFollowHistory() {
		WebControlsActivity activity = Robolectric.buildActivity(WebControlsActivity.class,
				intent(WebControlsActivity.class, "content_url", PAGE)).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.web_controls_content);
		ShadowWebView shadow = shadowOf(webView);
		WebViewClient client = shadow.getWebViewClient();
		// Two history entries with the second current make back possible and forward not, which
		// fixes the expected arrow images.
		shadow.pushEntryToHistory(PAGE);
		shadow.pushEntryToHistory("http://127.0.0.1:8/second");

		// The screen refreshes its arrows on onLoadResource, so each image check is preceded by
		// one; here back gets the selector image and forward the pressed one.
		client.onLoadResource(webView, "http://127.0.0.1:8/a.css");
		assertEquals(R.drawable.titlebar_arrowleft_selector, createdFrom(activity, R.id.web_controls_back));
		assertEquals(R.drawable.titlebar_arrowright_pressed, createdFrom(activity, R.id.web_controls_forward));

		// After one step back, forward becomes possible and back does not, so the two images swap.
		activity.findViewById(R.id.web_controls_back).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		client.onLoadResource(webView, "http://127.0.0.1:8/a.css");
		assertEquals(R.drawable.titlebar_arrowleft_pressed, createdFrom(activity, R.id.web_controls_back));
		assertEquals(R.drawable.titlebar_arrowright_selector, createdFrom(activity, R.id.web_controls_forward));

		// Forward and reload are checked only by invocation counts, not by history position.
		activity.findViewById(R.id.web_controls_forward).performClick();
		assertEquals(1, shadow.getGoForwardInvocations());
		activity.findViewById(R.id.web_controls_reload).performClick();
		assertEquals(1, shadow.getReloadInvocations());
	}

	@Test
	public void fullScreenEmbedsYoutubeVideoAndLoadsOtherUrlsAsTheyAre() {
		// A YouTube watch URL is not loaded as given; the screen loads HTML data embedding the
		// video id, so no URL is recorded by loadUrl.
		FullScreenWebActivity activity = Robolectric.buildActivity(FullScreenWebActivity.class,
				intent(FullScreenWebActivity.class, "content_url", "http://www.youtube.com/watch?v=abc123")).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.web_controls_content);
		ShadowWebView shadow = shadowOf(webView);
		assertTrue(shadow.getLastLoadData().data.contains("youtube.com/embed/abc123"));
		assertNull(shadow.getLastLoadedUrl());

		// Later navigations, YouTube or not, go through loadUrl unchanged.
		shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.youtube.com/channel/x");
		assertEquals("http://www.youtube.com/channel/x", shadow.getLastLoadedUrl());
		shadow.getWebViewClient().shouldOverrideUrlLoading(webView, PAGE);
		assertEquals(PAGE, shadow.getLastLoadedUrl());
	}

	@Test
	public void autoCloseWaitsForStoppedPlayerRestartsOnTouchAndIsOffInFullScreen() throws Exception {
		// Idle timeout in milliseconds from a resource given in seconds; the 1000L keeps the
		// product a long.
		long idle = app.getResources().getInteger(R.integer.auto_close_idle_seconds) * 1000L;
		// The full-screen activity runs alongside the info screen to show that auto-close stays
		// off there under the same conditions.
		FullScreenWebActivity fullScreen = Robolectric.buildActivity(FullScreenWebActivity.class,
				intent(FullScreenWebActivity.class, "content_url", PAGE)).setup().get();
		WebInfoActivity info = Robolectric.buildActivity(WebInfoActivity.class,
				intent(WebInfoActivity.class, "content_url", PAGE)).setup().get();

		// With the player state set to 1, the info screen is still open a second after the whole
		// idle time has passed.
		setPlayerState(1);
		idleFor(idle + 1000);
		assertFalse(info.isFinishing());

		// After switching to state 0, a touch restarts the countdown from that moment.
		setPlayerState(0);
		long now = SystemClock.uptimeMillis();
		info.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Half a second before the timeout the screen is open; one more second puts it at idle
		// plus 500 ms after the touch, and it has finished.
		idleFor(idle - 500);
		assertFalse(info.isFinishing());
		idleFor(1000);
		assertTrue(info.isFinishing());
		assertFalse(fullScreen.isFinishing());
	}

	@Test
	public void nielsenSetupStoresOptOutClosesAndLoadsOtherLinks() {
		NielsenSetupActivity activity = Robolectric.buildActivity(NielsenSetupActivity.class,
				intent(NielsenSetupActivity.class, "content_url", PAGE)).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.content);
		ShadowWebView shadow = shadowOf(webView);
		assertEquals(PAGE, shadow.getLastLoadedUrl());

		// Ordinary web links are loaded into the same WebView and reported as handled.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:8/terms"));
		assertEquals("http://127.0.0.1:8/terms", shadow.getLastLoadedUrl());
		// Another host on the screen's close scheme is ignored; only the close host finishes it.
		shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "nielsen://other");
		assertFalse(activity.isFinishing());
		shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "nielsen://close");
		assertTrue(activity.isFinishing());
		// A plain close writes no opt_out key to the screen's own preferences file.
		assertFalse(app.getSharedPreferences("nielsen", Context.MODE_PRIVATE).contains("opt_out"));

		NielsenSetupActivity optOut = Robolectric.buildActivity(NielsenSetupActivity.class,
				intent(NielsenSetupActivity.class, "content_url", PAGE)).setup().get();
		WebView optOutView = (WebView) optOut.findViewById(R.id.content);
		// The opt-out scheme link finishes the screen, stores opt_out as true and leaves the
		// loaded page unchanged.
		shadowOf(optOutView).getWebViewClient().shouldOverrideUrlLoading(optOutView, "nielsenappsdk://1");
		assertTrue(optOut.isFinishing());
		assertTrue(app.getSharedPreferences("nielsen", Context.MODE_PRIVATE).getBoolean("opt_out", false));
		assertEquals(PAGE, shadowOf(optOutView).getLastLoadedUrl());
	}

	@Test
	public void weatherOpensContentUrlAndSongInfoOpensNextScreenUrl() {
		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class,
				intent(WeatherActivity.class, "content_url", PAGE)).setup().get();
		assertEquals(PAGE, web(weather, R.id.content).getLastLoadedUrl());

		SongInfoActivity song = Robolectric.buildActivity(SongInfoActivity.class,
				intent(SongInfoActivity.class, PlaylistActivity.NXT_SCRN_URL, "http://127.0.0.1:8/song")).setup().get();
		assertEquals("http://127.0.0.1:8/song", web(song, R.id.content).getLastLoadedUrl());
	}
}
