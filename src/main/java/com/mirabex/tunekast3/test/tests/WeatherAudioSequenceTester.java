/*
 * Serves weather test data loaded from an XML asset. When point 100 reports a SplashActivity, the
 * list is cleared and a background thread parses each test element into an item holding its id,
 * description and text. Point 7029 then swaps its model for the text of the item with a fixed id,
 * once that item is loaded. Point 7100 with a WeatherActivity replaces the model with a fixed
 * request URL. The list is shared between the loader thread and the callers, so the shown reads
 * and writes hold the tester's monitor.
 */
package com.mirabex.tunekast3.test.tests;

import android.app.Activity;
import android.content.Context;

import com.mirabex.tunekast3.activities.SplashActivity;
import com.mirabex.tunekast3.activities.WeatherActivity;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.test.utils.SimpleTester;
import com.axhive.logging.LogFactory;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WeatherAudioSequenceTester extends SimpleTester {


    /**
     * Filled by loadWeatherData; the code here accesses it only while holding this object's lock.
     */
    public ArrayList<TestDataItem> loadedWeatherMasterData;


    public WeatherAudioSequenceTester(TestingHelper helper) {
        super(helper);
        loadedWeatherMasterData = new ArrayList<TestDataItem>();
    }

    @Override
    public String getName() {
        return "Weather audio sequence tester";
    }

    @Override
    public void executeTest(int testPoint, Object... extra) {

        // let's load data
         switch (testPoint) {

             case 100 : {
                 // Without an activity in extra, the point does nothing.
                 if (extra != null && extra.length > 0) {

                     if (extra[0] instanceof SplashActivity) {

                         final Context context = (Context) extra[0];

                         // The list is filled on another thread; clearing, adding and looking up
                         // hold the tester's lock, so a lookup before loading ends finds only the
                         // items loaded so far.
                         synchronized (this) {
                             loadedWeatherMasterData.clear();
                         }

                         // Parsing runs off the calling thread; a failure is logged and keeps the
                         // items added before it.
                         new Thread(new Runnable() {
                             @Override
                             public void run() {
                                 try {
                                     loadWeatherData( context );
                                 } catch (Exception ex) {
                                     LogFactory.get().e(WeatherAudioSequenceTester.class, "Fail to load tests.", ex);
                                 }
                             }
                         }).start();

                     }

                 }

             }; break;

         }
    }

    @Override
    public Object prepareTestData(int testPoint, Object model, Object... extra) {
        switch (testPoint) {

            case 7029 : {

                // The match ignores case. If the item is not loaded yet, the model is returned as
                // given.
                TestDataItem d = findTestDataById("correct new 3 lead + forecast");

                if (d != null) {
                    model = d.data;
                }

            }; break;

            case 7100 : {

                Activity a = (Activity) extra[0];

                // Any other activity leaves the model unchanged.
                if (a instanceof WeatherActivity) {
                     model = "https://ws.weather-feed.example/ws/getWeatherMaster.php?sid=88888&did=andr&sgrpid=1&uid=88888&app_ver=5.1.0&scrn=1920x1080&msg_fmt=html&lat=37.785368&lon=-122.419281&lang=eng&car=att&mcc=150&mnc=20&misocc=us&sess=99999999";
                }

            }; break;

        }

        return model;
    }




    public void loadWeatherData(Context context) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();

        // Read from the app's assets, so the file ships inside the package.
        InputStream is = context.getAssets().open("testing/weather_test_data.xml");

        try {
            org.w3c.dom.Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("test");

            if (nodes.getLength() > 0) {
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element element = (Element) nodes.item(i);

                    TestDataItem item = new TestDataItem();
                    item.id = element.getAttribute("id");
                    item.description = element.getAttribute("description");
                    // Takes only the first child node's value, so <test id="a">text</test> gives
                    // "text". An element with no children makes item(0) null and throws, which
                    // ends the load.
                    item.data = element.getChildNodes().item(0).getNodeValue();

                    synchronized (this) {
                        loadedWeatherMasterData.add(item);
                    }
                }
            }
        } finally {
            // Closed whether parsing succeeds or throws.
            is.close();
        }

        System.gc();
    }

    /**
     * Returns the first item whose id equals id ignoring case, or null; id must not be null, since
     * equalsIgnoreCase is called on it.
     */
    public synchronized TestDataItem findTestDataById(String id) {

        for (TestDataItem item : loadedWeatherMasterData) {
            if (id.equalsIgnoreCase(item.id)) {
                return item;
            }
        }

        return null;
    }


    public static class TestDataItem {

        public String id;
        public String description;
        public String data;

    }
}
