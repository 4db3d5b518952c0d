/*
 * Watches SplashActivity lifecycle points so that work runs once per splash display. Point 100
 * with a splash clears isStarted; the next point 101 with a splash sets it and starts a background
 * thread. prepareTestData returns the model unchanged.
 */
package com.mirabex.tunekast3.test.tests;

import android.app.Activity;
import android.content.Context;

import com.mirabex.tunekast3.activities.SplashActivity;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.test.utils.SimpleTester;

import roboguice.RoboGuice;

public class PodcastTester extends SimpleTester {

    private Context context;

   /**
    * Stops repeated 101 points from starting another thread until a new 100 arrives.
    */
   private boolean isStarted = false;

    public PodcastTester(TestingHelper helper, Context c) {
        super(helper);
        // Fills any injected fields of this tester from the context's injector.
        RoboGuice.injectMembers(c, this);

        context = c;
    }

    private void testLoadDataByUrl() {
    }

    @Override
    public void executeTest(int testPoint, Object... extra) {
        switch (testPoint) {
            case 100 : {
                Activity a = (Activity) extra[0];

                if (a instanceof SplashActivity) {
                    isStarted = false;
                }

            }; break;

            case 101 : {
                Activity a = (Activity) extra[0];

                // Setting isStarted in the same check lets only the first 101 after each 100 start
                // the thread.
                if (a instanceof SplashActivity && !isStarted) {
                    isStarted = true;

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }).start();

                }
            }; break;
        }
    }

    @Override
    public Object prepareTestData(int testPoint, Object model, Object... extra) {
        switch (testPoint) {

        }
        return model;
    }

    @Override
    public String getName() {
        return "Podcast Tester";
    }

    @Override
    public String getDescription() {
        return "Podcast tester";
    }



}
