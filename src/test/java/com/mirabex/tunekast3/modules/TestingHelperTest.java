/*
 * Exercises TestingHelper, the per-application holder of test feature switches and the current
 * tester. One test flips a feature on and off through its pair and through the pair's second
 * element. The others install a tester by class name, confirm that the pre-roll tester rewrites
 * parsed episodes to a test URI and answers point 3001 with generated pre-roll data, and check
 * that an unknown class name leaves no tester, so models pass through untouched.
 */
package com.mirabex.tunekast3.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mirabex.tunekast3.models.PodcastEpisode;
import com.mirabex.tunekast3.models.PrerollAudio;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.parsers.PodcastEpisodeParser;
import com.mirabex.tunekast3.parsers.PrerollAudioParser;
import com.mirabex.tunekast3.test.tests.AudioPreRollDataTester;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class TestingHelperTest {

	private Application app;
	private TestingHelper helper;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Fetched once per test; the feature test calls getInstance again to show that state set
		// through this reference is seen there too.
		helper = TestingHelper.getInstance(app);
	}

	@Test
	public void testingModuleSwitchesFeatures() {
		assertFalse(helper.isEnabled(TestingHelper.FEATURE_TEST_BLOCK));
		helper.switchFeature(TestingHelper.FEATURE_TEST_BLOCK, true);
		assertTrue(helper.isEnabled(TestingHelper.FEATURE_TEST_BLOCK));
		// A feature can be checked by the pair or by its second element, and both reach the same
		// switch.
		assertTrue(TestingHelper.getInstance(app).isEnabled(TestingHelper.FEATURE_TEST_BLOCK.second));
		helper.switchFeature(TestingHelper.FEATURE_TEST_BLOCK.second, false);
		assertFalse(helper.isEnabled(TestingHelper.FEATURE_TEST_BLOCK));
		// With the feature off again, a URI built for a point is not recognised as a test URI.
		assertFalse(helper.isTestUri(helper.testUriForPoint(1)));
		// Fixed count of features; adding or removing one changes this number and possibly the
		// TEST_BLOCK index checked in the last test.
		assertEquals(20, TestingHelper.getTotalFeatures());
	}

	@Test
	public void prerollTesterRewritesEpisodesAndAnswersPoint3001() {
		// Creates the tester from its class name and makes it current.
		helper.createAndSetTesterForName(app, AudioPreRollDataTester.class.getName());
		assertTrue(helper.getCurrentTester() instanceof AudioPreRollDataTester);
		helper.getCurrentTester().startTest();

		// Parsers from the injector consult the current tester, so this episode gets its pre-roll
		// URL replaced by the point-3001 test URI, the pre-roll video/audio value set to 1, and
		// the stored JSON rewritten to match.
		ParserFactory factory = RoboGuice.getInjector(app).getInstance(ParserFactory.class);
		PodcastEpisode episode = ((PodcastEpisodeParser) factory.getParser(PodcastEpisode.class))
				.parse("{\"podcast_id\":\"p\",\"pre_roll_audio_url\":\"http://x/pre\",\"items\":[]}");
		String uri = episode.getPreRollAudioUrl();
		assertEquals("internal_test://testing?point=3001", uri);
		assertTrue(helper.isTestUri(uri));
		assertEquals(1, episode.getPreRollVideoPreRollAudio());
		assertTrue(episode.getJsonData(app).contains("point=3001"));

		// The data generated for point 3001 is JSON that PrerollAudioParser accepts, with an audio
		// URL on the configured test host and an interval of 300.
		Object answer = helper.prepareTestData(3001, null, uri);
		PrerollAudio audio = ((PrerollAudioParser) factory.getParser(PrerollAudio.class)).parse(answer.toString());
		assertTrue(audio.getAudioUrl().startsWith(app.getString(com.mirabex.tunekast3.R.string.preroll_test_host)));
		assertTrue(audio.getAudioUrl().startsWith("http://127.0.0.1"));
		assertEquals(300L, audio.getAudioInterval());
		// Without the URI argument the generated data still parses, with test_id_2 as its audio
		// id.
		assertEquals("test_id_2", ((PrerollAudioParser) factory.getParser(PrerollAudio.class))
				.parse(helper.prepareTestData(3001, null).toString()).getAudioId());
	}

	@Test
	public void unknownTesterLeavesNoneAndModelsPassUnchanged() {
		helper.createAndSetTesterForName(app, AudioPreRollDataTester.class.getName());
		// An unknown class name replaces the pre-roll tester with none rather than keeping it.
		helper.createAndSetTesterForName(app, "com.mirabex.tunekast3.test.tests.NoSuchTester");
		assertNull(helper.getCurrentTester());
		Object model = new Object();
		// With no tester, prepareTestData returns the very same model object.
		assertTrue(model == helper.prepareTestData(3001, model));
		// Calling test with no tester must not throw.
		helper.test(100, app);
		// Feature names map to indices, and an unknown name gives -1.
		assertEquals(-1, TestingHelper.getFeatureByName("NOPE"));
		assertEquals(13, TestingHelper.getFeatureByName("TEST_BLOCK"));
	}
}
