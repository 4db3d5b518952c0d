/*
 * Supplies substitute pre-roll audio data to the app at two test points. At point 2070 it rewrites
 * a podcast episode so that its pre-roll audio URL becomes the test URI the helper gives for point
 * 3001. The same change is made on the object's fields and inside its stored JSON. At point 3001
 * it returns a newly serialized pre-roll description that points at a randomly chosen clip under a
 * host read from resources. The constructor injects the parser factory and turns on the helper's
 * test URI scheme, so it must run before either point is reached.
 */
package com.mirabex.tunekast3.test.tests;

import android.content.Context;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.PodcastEpisode;
import com.mirabex.tunekast3.models.PrerollAudio;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.parsers.PrerollAudioParser;
import com.mirabex.tunekast3.test.utils.SimpleTester;
import com.google.inject.Inject;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import roboguice.RoboGuice;

public class AudioPreRollDataTester extends SimpleTester {

    @Inject
    private ParserFactory parserFactory;
    private String host;
    /**
     * Clip names appended to host; one is picked at random for each point-3001 request.
     */
    private String[] testPreroll = new String[] {
            "imya.mp3",
            "kolschik.mp3",
            "otsizy.mp3",
            "turma.mp3",
            "vesna.mp3",
    };
    private Random random = new Random();
    /**
     * Gives each generated pre-roll its own id, test_id_1, test_id_2 and so on; the atomic
     * increment keeps concurrent calls from repeating a number.
     */
    private AtomicInteger counter = new AtomicInteger();
    private Context context;

    public AudioPreRollDataTester(TestingHelper helper, Context c) {
        super(helper);
        // Fills the @Inject field parserFactory; without this call, point 3001 would use a null
        // factory.
        RoboGuice.injectMembers(c, this);

        context = c;
        host = c.getString(R.string.preroll_test_host);
        // Switched on here, before any test point arrives, so the feature is active for the whole
        // run.
        testingHelper.switchFeature(TestingHelper.FEATURE_USE_TEST_URI_SCHEME, true);
    }

    @Override
    public void startTest() {
        super.startTest();
    }

    @Override
    public Object prepareTestData(int testPoint, Object model, Object... extra) {
        switch (testPoint) {
            case 2070 : {
                PodcastEpisode e = (PodcastEpisode) model;
                if (e != null) {
                    // The episode's fields and its JSON copy get the same three values, so code
                    // reading either one sees the test pre-roll.
                    String newUri = testingHelper.testUriForPoint(3001);
                    e.setPreRollAudioUrl(newUri);
                    e.setPreRollVideoRestartTimeout(60);
                    e.setPreRollVideoPreRollAudio(1);
                    // A JSON failure is only printed; the setter changes made above stay in place.
                    try {
                        JSONObject obj = new JSONObject(e.getJsonData(context));
                        obj.put("pre_roll_audio_url", newUri);
                        obj.put("pre_roll_video_pre_roll_audio",1);
                        obj.put("ad_pre_roll_video_restart",60);

                        e.setJsonData(obj.toString());
                    } catch (Exception jex) {
                        jex.printStackTrace();
                    }
                }
            }; break;

            case 3001 : {
                StringBuilder sb = new StringBuilder();

                PrerollAudioParser prerollParser = (PrerollAudioParser)parserFactory.getParser(PrerollAudio.class);

                PrerollAudio audio = new PrerollAudio();
                // host is joined directly to the name. With five names, random.nextInt(5) yields 0
                // to 4, picking one clip.
                audio.setAudioUrl(host + testPreroll[random.nextInt(testPreroll.length)]);
                audio.setAudioId("test_id_"+counter.incrementAndGet());
                audio.setAudioInterval(300L);
                // No checksum or tracking URLs are set on the generated entry.
                audio.setAudioMd5(null);
                audio.setAudioTrackingUrls(null);

                sb.append(prerollParser.serialize(audio, null));

                // For point 3001 the incoming model is replaced by the serialized text; every
                // other point returns the same model object.
                model = sb;

            } break;
        }

        return model;
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public String getDescription() {
        return "";
    }


}
