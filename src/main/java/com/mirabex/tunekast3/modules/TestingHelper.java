/*
 * Keeps a registry of named testing feature flags, each a name and an integer id, plus an injected
 * singleton that asks an application module registered as "Testing" whether a feature is on. That
 * module is looked up once, lazily, on the first isEnabled or switchFeature call; if it is missing
 * or does not implement TestingExtention, every feature reads as disabled and switches are
 * ignored. A Tester can be built by reflection from a class name and kept as the current tester,
 * and prepareTestData and test delegate to it while logging and swallowing its failures. Fake
 * location values, test URI helpers, log shortcuts and a random color generator round out the
 * helper.
 */
package com.mirabex.tunekast3.modules;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;

import com.mirabex.tunekast3.test.TestPointGroups;
import com.mirabex.tunekast3.test.Tester;
import com.mirabex.tunekast3.utils.smartlog.SmartLog;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Random;

import roboguice.RoboGuice;

@Singleton
public class TestingHelper {

	/**
	 * Returned by getFeatureByName for unknown names; it cannot clash with a real id because ids
	 * start at 0.
	 */
	public static final int FEATURE_NOT_EXIST = -1;
	/**
	 * Each constant below takes the current value and increments it in textual order, so DEBUG is
	 * 0, TEST_BLOCK is 13 and CONFIGURE_LOGS is 19; inserting a constant in the middle shifts the
	 * id of every later one.
	 */
	private static int lastFeature = 0;
	public static final Pair<String, Integer> FEATURE_DEBUG = new Pair<String, Integer>("DEBUG", lastFeature++);
	public static final Pair<String, Integer> FEATURE_GET_BREAKING_NEWS_FROM_TEST_MODEL = new Pair<String, Integer>("GET_BREAKING_NEWS_FROM_TEST_MODEL",
			lastFeature++);
	public static final Pair<String, Integer> FEATURE_BREAKING_TEST_MODEL_DATA = new Pair<String, Integer>("BREAKING_TEST_MODEL_DATA", lastFeature++);
	public static final Pair<String, Integer> FEATURE_PREROLL_AUDIO_TEST_MODEL_DATA = new Pair<String, Integer>("PREROLL_AUDIO_TEST_MODEL_DATA", lastFeature++);
	public static final Pair<String, Integer> FEATURE_SHOW_INTERSTITIAL_INFORMATION = new Pair<String, Integer>("SHOW_INTERSTITIAL_INFORMATION", lastFeature++);
	public static final Pair<String, Integer> FEATURE_NAVIGATION_CONTROL_TEST_MODEL_DATA = new Pair<String, Integer>("NAVIGATION_CONTROL_TEST_MODEL_DATA",
			lastFeature++);
	public static final Pair<String, Integer> FEATURE_ALL_MODELS_TEST_DATA = new Pair<String, Integer>("ALL_MODELS_TEST_DATA", lastFeature++);
	public static final Pair<String, Integer> FEATURE_INTERSTITIAL_VIDEO_DATA = new Pair<String, Integer>("INTERSTITIAL_VIDEO_DATA", lastFeature++);
	public static final Pair<String, Integer> FEATURE_DOWNLOADS_MENU_ITEM_DATA = new Pair<String, Integer>("DOWNLOADS_MENU_ITEM_DATA", lastFeature++);
	public static final Pair<String, Integer> FEATURE_USE_HTTP_IN_REQUESTS = new Pair<String, Integer>("USE_HTTP_IN_REQUESTS", lastFeature++);
	public static final Pair<String, Integer> FEATURE_USE_DEV1_STATION = new Pair<String, Integer>("USE_DEV1_STATION", lastFeature++);
	public static final Pair<String, Integer> FEATURE_FAKE_LOCATION = new Pair<String, Integer>("FAKE_LOCATION", lastFeature++);
	public static final Pair<String, Integer> FEATURE_TEST_METADATA = new Pair<String, Integer>("TEST_METADATA", lastFeature++);
	public static final Pair<String, Integer> FEATURE_TEST_BLOCK = new Pair<String, Integer>("TEST_BLOCK", lastFeature++);
	public static final Pair<String, Integer> FEATURE_AUTO_TESTING = new Pair<String, Integer>("AUTO_TESTING", lastFeature++);
	public static final Pair<String, Integer> FEATURE_AUTO_START_TESTING = new Pair<String, Integer>("AUTO_START_TESTING", lastFeature++);
	public static final Pair<String, Integer> FEATURE_USE_TEST_URI_SCHEME = new Pair<String, Integer>("USE_TEST_URI_SCHEME", lastFeature++);
	public static final Pair<String, Integer> FEATURE_COLORIZE_ADS = new Pair<String, Integer>("COLORIZE_ADS", lastFeature++);
	public static final Pair<String, Integer> FEATURE_COLORIZE_MENU = new Pair<String, Integer>("COLORIZE_MENU", lastFeature++);
	public static final Pair<String, Integer> FEATURE_CONFIGURE_LOGS = new Pair<String, Integer>("CONFIGURE_LOGS", lastFeature++);
	/**
	 * Mutable statics that setFakeLocation overwrites.
	 */
	public static String FAKE_LATITUDE = "37.332331";
	public static String FAKE_LONNGITUDE = "-122.031219";
	public static String TEST_URI_START = "internal_test://";

	/**
	 * Keyed by each pair's name, so lookups go from a feature name string to its pair.
	 */
	private static final HashMap<String, Pair<String, Integer>> testingFeatures;

	static {
		// This block runs after the constants above, because static initializers run in textual
		// order, so every pair already has its id when registered.
		testingFeatures = new HashMap<String, Pair<String, Integer>>();
		addFeature(FEATURE_DEBUG);
		addFeature(FEATURE_GET_BREAKING_NEWS_FROM_TEST_MODEL);
		addFeature(FEATURE_BREAKING_TEST_MODEL_DATA);
		addFeature(FEATURE_PREROLL_AUDIO_TEST_MODEL_DATA);
		addFeature(FEATURE_SHOW_INTERSTITIAL_INFORMATION);
		addFeature(FEATURE_NAVIGATION_CONTROL_TEST_MODEL_DATA);
		addFeature(FEATURE_ALL_MODELS_TEST_DATA);
		addFeature(FEATURE_INTERSTITIAL_VIDEO_DATA);
		addFeature(FEATURE_DOWNLOADS_MENU_ITEM_DATA);
		addFeature(FEATURE_USE_HTTP_IN_REQUESTS);
		addFeature(FEATURE_USE_DEV1_STATION);
		addFeature(FEATURE_FAKE_LOCATION);
		addFeature(FEATURE_TEST_METADATA);
		addFeature(FEATURE_TEST_BLOCK);
		addFeature(FEATURE_AUTO_TESTING);
		addFeature(FEATURE_AUTO_START_TESTING);
		addFeature(FEATURE_USE_TEST_URI_SCHEME);
		addFeature(FEATURE_COLORIZE_ADS);
		addFeature(FEATURE_COLORIZE_MENU);
		addFeature(FEATURE_CONFIGURE_LOGS);
	}

	private static void addFeature(Pair<String, Integer> feature) {
		testingFeatures.put(feature.first, feature);
	}

	/**
	 * For example "TEST_BLOCK" gives 13, while an unregistered or null name gives
	 * FEATURE_NOT_EXIST.
	 */
	public static int getFeatureByName(String name) {
		Pair<String, Integer> val = testingFeatures.get(name);
		return val != null ? val.second : FEATURE_NOT_EXIST;
	}

	/**
	 * Returns null for an unregistered name, unlike getFeatureByName.
	 */
	public static Pair<String, Integer> getFeatureExByName(String name) {
		return testingFeatures.get(name);
	}

	/**
	 * With the twenty distinct names registered above this returns 20.
	 */
	public static int getTotalFeatures() {
		return testingFeatures.size();
	}

	/**
	 * Contract the "Testing" module must implement; requestModule discards any module that does
	 * not, which is what makes the casts in isEnabled and switchFeature valid.
	 */
	public interface TestingExtention {

		boolean hasFeature(int featureId);

		void switchFeature(int featureId, boolean enable);

		<T> T prepareModelData(T model, Object... args);

		<T> T prepareModelDataByName(String featureName, T model, Object... args);

	}

	/**
	 * Null until requestModule succeeds, and stays null for good if the lookup fails.
	 */
	private ApplicationModule module;

	/**
	 * Set before the lookup, so the factory is asked at most once, and a miss, for example while
	 * the factory is still null, is never retried.
	 */
	private boolean requested;

	@Inject
	private SmartLog smartLog;

	@Inject
	private ApplicationModuleFactory applicationModuleFactory;

	@Inject
	private TestPointGroups pointGroups;

	/**
	 * When null, prepareTestData returns the model unchanged and test does nothing.
	 */
	private Tester tester;

	/**
	 * Returns null if the injector cannot supply the instance, so callers must check.
	 */
	public static TestingHelper getInstance(Context ctx) {
		TestingHelper helper = null;
		try {
			helper = RoboGuice.getInjector(ctx).getInstance(TestingHelper.class);
		} catch (Exception e) {
			LogFactory.get().e(TestingHelper.class, "Fail to get instance", e);
		}
		return helper;
	}

	/**
	 * Any exception, including an unknown class name or a class that is not a Tester, ends with a
	 * null tester, and the result always replaces the current tester, so a failed call clears any
	 * previous one.
	 */
	public void createAndSetTesterForName(Context ctx, String name) {
		Tester tester = null;
		LogFactory.get().i(TestingHelper.class, "Try to set current tester for class : " + name);
		try {
			Class<? extends Tester> clazz = (Class<? extends Tester>) Class.forName(name);
			if (clazz != null) {
				Constructor<?>[] constructors = clazz.getConstructors();
				if (constructors != null && constructors.length > 0) {
					Constructor<?> constructor = constructors[0];
					// Only the first public constructor is inspected: no parameters, one parameter
					// accepting this helper, or this helper plus a Context; any other shape falls
					// back to the class's no-argument constructor.
					if (constructor.getParameterTypes() == null || constructor.getParameterTypes().length == 0) {
						tester = (Tester) constructor.newInstance();
					} else if (constructor.getParameterTypes().length == 1 && constructor.getParameterTypes()[0].isAssignableFrom(TestingHelper.class)) {
						tester = (Tester) constructor.newInstance(this);
					} else if (constructor.getParameterTypes().length == 2 && constructor.getParameterTypes()[0].isAssignableFrom(TestingHelper.class)
							&& constructor.getParameterTypes()[1].isAssignableFrom(Context.class)) {
						tester = (Tester) constructor.newInstance(this, ctx);
					} else {
						tester = clazz.newInstance();
					}
				}
				// Members are injected after construction, so injected fields are not yet set
				// inside the tester's constructor.
				RoboGuice.getInjector(ctx).injectMembers(tester);
				LogFactory.get().i(TestingHelper.class, "Set current tester name : " + tester.getName() + ", description : " + tester.getDescription());
			}
		} catch (Exception e) {
			LogFactory.get().i(TestingHelper.class, "Fail to create and set tester for class : " + name);
			tester = null;
		}
		setCurrentTester(tester);
	}

	private void requestModule() {
		if (!requested) {
			requested = true;
			if (applicationModuleFactory != null) {
				module = applicationModuleFactory.getModule("Testing");
				// A module of the wrong type is dropped here so it reads the same as having no
				// module.
				if (module == null || !(module instanceof TestingHelper.TestingExtention)) {
					module = null;
				}
			}

		}
	}

	/**
	 * Both values must be non-null; otherwise the call is ignored and the previous coordinates
	 * stay.
	 */
	public static void setFakeLocation(String latitude, String longitude) {
		if (latitude != null && longitude != null) {
			TestingHelper.FAKE_LATITUDE = latitude;
			TestingHelper.FAKE_LONNGITUDE = longitude;
		}
	}

	public boolean isEnabled(Pair<String, Integer> feature) {
		requestModule();
		// A null feature yields false without asking the module.
		return module != null && feature != null ? ((TestingExtention) module).hasFeature(feature.second) : false;
	}

	public boolean isEnabled(int feature) {
		requestModule();
		return module != null ? ((TestingExtention) module).hasFeature(feature) : false;
	}

	public boolean isTestUri(String uri) {
		boolean result = false;
		if (isEnabled(FEATURE_USE_TEST_URI_SCHEME) && !TextUtils.isEmpty(uri) && uri.startsWith(TEST_URI_START)) {
			result = true;
		}
		return result;
	}

	public String testUriForPoint(int pointId) {
		StringBuilder sb = new StringBuilder(TEST_URI_START);
		sb.append("testing?point=").append(pointId);
		return sb.toString();
	}

	public boolean isDebuging() {
		return isEnabled(FEATURE_DEBUG);
	}

	public boolean isAutoTesting() {
		return isEnabled(FEATURE_AUTO_TESTING);
	}

	public void switchFeature(int feature, boolean enable) {
		requestModule();
		if (module != null) {
			((TestingExtention) module).switchFeature(feature, enable);
		}
	}

	/**
	 * A null feature is ignored, as is any call when no valid module was found.
	 */
	public void switchFeature(Pair<String, Integer> feature, boolean enable) {
		requestModule();
		if (module != null && feature != null) {
			((TestingExtention) module).switchFeature(feature.second, enable);
		}
	}

	public void setCurrentTester(Tester tester) {
		this.tester = tester;
	}

	public Tester getCurrentTester() {
		return tester;
	}

	/**
	 * The cast is unchecked because of erasure, so a tester returning another type surfaces as a
	 * ClassCastException where the caller uses the result, not here; a throwing tester leaves the
	 * original model as the result.
	 */
	@SuppressWarnings("unchecked")
	public <T> T prepareTestData(int testId, T model, Object... args) {
		T result = model;
		if (tester != null) {
			try {
				result = (T) tester.prepareTestData(testId, model, args);
			} catch (Throwable t) {
				smartLog.e("Fail to prepare model at Test ID = " + testId, t);
			}
		}
		return result;
	}

	/**
	 * Failures in the tester are logged through smartLog and never reach the caller.
	 */
	public void test(int testId, Object... args) {
		if (tester != null) {
			try {
				tester.executeTest(testId, args);
			} catch (Throwable t) {
				smartLog.e("Fail to execute Test ID = " + testId, t);
			}
		}
	}

	/**
	 * These shortcuts write through the injected smartLog, so they depend on member injection
	 * having run.
	 */
	public void log_e(String msg) {
		smartLog.e(msg);
	}

	public void log_i(String msg) {
		smartLog.i(msg);
	}

	public void log_w(String msg) {
		smartLog.w(msg);
	}

	private Random rand;

	/**
	 * The Random is created on first use and reused; nextInt(255) gives 0 to 254 per channel, and
	 * Color.rgb makes the color fully opaque.
	 */
	public int getRandomColor() {
		if (rand == null) {
			rand = new Random();
		}
		return Color.rgb(rand.nextInt(255), rand.nextInt(255), rand.nextInt(255));
	}

}
