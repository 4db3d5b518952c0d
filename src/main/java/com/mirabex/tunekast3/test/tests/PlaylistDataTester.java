/*
 * Drives a playlist screen test from activity lifecycle points and trims the playlist data the app
 * loads. executeTest moves the int state field from OPEN_PLAYLIST to WAIT_OPEN_PLAYLIST at point
 * 5400, scheduling the playlist launch after a 5 s delay. It moves on to INITIALIZATION when point
 * 100 reports a PlaylistActivity. Point 101 finishes an activity only while the state is
 * FINISHING_WORK. prepareTestData cuts playlists down at points 2075 and 5210. Next to this sits a
 * generic state machine: StatePoints maps a point id to a state id, State matches points against
 * its next, error and continue sets and notifies a StateListener, and StateProcessor stores states
 * by id and tracks the current one.
 */
package com.mirabex.tunekast3.test.tests;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.PlaylistActivity;
import com.mirabex.tunekast3.models.Playlist;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.test.utils.DataGenerators;
import com.mirabex.tunekast3.test.utils.TesterWithTimeout;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.axhive.logging.ToFileLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class PlaylistDataTester extends TesterWithTimeout {



    /**
     * Milliseconds openPlaylistActivity waits before it launches the playlist screen.
     */
    public static final int OPEN_PLAYLIST_FROM_MAIN_ACTIVTIY_DELAY = 5000;


    /**
     * Values of the int state field; within the shown code only executeTest assigns that field.
     */
    public static class States {

        public static final int OPEN_PLAYLIST = 0;
        public static final int WAIT_OPEN_PLAYLIST = 1;

        public static final int FINISHING_WORK = 2;

        public static final int INITIALIZATION = 3;

    }

    /**
     * Replaced by createStates on each startTest, so it stays null until the first run.
     */
    public StateProcessor processor;
    public int testsIndex;

    int state = States.OPEN_PLAYLIST;

    ToFileLogger log = new ToFileLogger();
    public ArrayList<StetedTest> tests = new ArrayList<StetedTest>();


    /**
     * Maps every id in a fixed set to one state id and any other id to -1. Lookups use binary
     * search, so the ids are sorted at construction.
     */
    public static class ArrayStatePoints implements StatePoints {

        private int[] points;
        private int stateId;

        public ArrayStatePoints(int[] pointIds, int stateId) {
            this.stateId = stateId;
            this.points = pointIds;
            // points and pointIds name the same array, so this sort also reorders the caller's
            // array.
            Arrays.sort(pointIds);
        }

        public ArrayStatePoints(ArrayList<Integer> pointIds, int stateId) {
            this.stateId = stateId;
            this.points = new int[pointIds.size()];
            for (int i = 0; i < pointIds.size(); i++) {
                this.points[i] = pointIds.get(i);
            }
            // Sorting the copy leaves the caller's list in its original order.
            Arrays.sort(this.points);
        }



        @Override
        public int getStateId(int id) {
            // -1 means no state; StateProcessor.getFor treats any negative id as no match.
            int result = -1;

            // binarySearch returns a negative value when the id is absent, which leaves result at
            // -1.
            int pointIndex = Arrays.binarySearch(points, id);

            if (pointIndex >= 0) {
                result = stateId;
            }

            return result;
        }
    }

    /**
     * Maps ids inside inclusive ranges to a state id per range. Ranges are tried in list order and
     * the first one that contains the id wins, so overlapping ranges resolve to the earlier
     * segment.
     */
    public static class SegmentStatePoints implements StatePoints {

        private ArrayList<SegmentStatePoint> points;

        @Override
        public int getStateId(int id) {
            int result = -1;

            for (SegmentStatePoint point : points) {

                if (point.isIn(id)) {
                    result = point.getStateId();
                    break;
                }

            }

            return result;
        }


        public static class SegmentStatePoint {
            private int from;
            private int to;
            private int stateId;

            /**
             * Bounds given in either order are swapped so that from <= to; for example, (10, 4, s)
             * covers 4 through 10.
             */
            public SegmentStatePoint(int from, int to, int stateId) {
                if (to >= from) {
                    this.from = from;
                    this.to = to;
                } else {
                    this.to = from;
                    this.from = to;
                }
                this.stateId = stateId;
            }

            public boolean isIn(int tPoint) {
                // Both ends are inclusive: a segment from 4 to 10 accepts 4 and 10.
                return tPoint >= from &&
                       tPoint <= to;
            }

            public int getStateId() {
                return stateId;
            }
        }

    }

    /**
     * Maps single ids to state ids through a SparseArray; an id without an entry yields -1.
     */
    public static class HashedStatePoints implements StatePoints {

        private SparseArray<Integer> stateIds;

        public HashedStatePoints() {
            stateIds = new SparseArray<Integer>();
        }

        public HashedStatePoints(SparseArray<Integer> stateIds) {
            this.stateIds = stateIds;
        }

        @Override
        public int getStateId(int id) {

            Integer result = stateIds.get(id);

            return result == null ? -1 : result;
        }

        public void add(int id, State state) {
            // SparseArray.append is fastest when ids arrive in increasing order, but it accepts
            // any order; adding an id that is already present replaces its state id.
            stateIds.append(id, state.getId());
        }

        public void add(int id, int stateId) {
            stateIds.append(id, stateId);
        }

        public SparseArray<Integer> getPoints() {
            return stateIds;
        }

        public void setPoints(SparseArray<Integer> stateIds) {
            this.stateIds = stateIds;
        }
    }

    @Override
    protected long getTimeout() {
        // 120 seconds, in milliseconds.
        return 120 * 1000;
    }

    @Override
    protected void onTimeout() {
    }

    public PlaylistDataTester(TestingHelper helper) {
        super(helper);

        log.i(PlaylistDataTester.class, "\n\n\n------------------------------------------");
        log.i(PlaylistDataTester.class, "\t\t\tInitialize testing");
        log.i(PlaylistDataTester.class, "------------------------------------------\n\n\n");
    }

    /**
     * Returns the state id for a point id; the implementations here return -1 when no state
     * applies.
     */
    public interface StatePoints {
        int getStateId(int id);
    }


    /**
     * Hands out 1, 2, 3 and so on; reset makes the next value 1 again, and setTo(i) makes it i +
     * 1.
     */
    public static class IdGenerator {
        private int id = 0;

        public int next() {
            id++;
            return id;
        }

        public void reset() {
            id = 0;
        }

        public void setTo(int i) {
            id = i;
        }
    }

    /**
     * One node of the state machine. Entering a node calls start, and each reported point goes
     * through check. A null listener just means no notifications are sent.
     */
    public static class State {
        protected String name;
        protected int id;
        protected int type;
        protected int pointId;

        public State() {

        }

        /**
         * A null prevStateId marks the first entry from StateProcessor.start and produces
         * onStarted; any other value is a transition and produces onSwitch with the previous id.
         */
        public void start(Integer prevStateId, Object... params) {
            if (prevStateId == null) {
                if (listener != null) {
                    listener.onStarted(this, params);
                }
            } else {
                if (listener != null) {
                    listener.onSwitch(this, prevStateId, params);
                }
            }
        }

        public void check(int p, StateProcessor processor, Object... params) {
            // Next points are tried first, then error points, then continue points. A point that
            // appears in several sets only counts for the first match, and a null set matches
            // nothing.
            State newState = processor.getFor(nextPoints, p);

            if (newState != null) {
                // switchTo takes the previous id first and the id of the state to start second.
                processor.switchTo(id, newState.getId(), params);
            } else {

                // Error and continue matches only notify the listener; the processor's current
                // state does not change.
                if (processor.getFor(errorPoints, p) != null) {
                    if (listener != null) {
                        listener.onError(this, p, params);
                    }

                } else if (processor.getFor(continuePoints, p) != null) {
                    if (listener != null) {
                        listener.onContinue(this, p, params);
                    }
                } else {
                    if (listener != null) {
                        // Points in none of the three sets are still reported, through onUnknow.
                        listener.onUnknow(this, p, params);
                    }
                }

            }
        }

        public State name(String name) {
            this.name = name;
            return this;
        }

        /**
         * The fluent setters return this so calls can chain, for example id(0).name(...).
         */
        public State id(int id) {
            this.id = id;
            return this;
        }

        public int getPointId() {
            return pointId;
        }

        public void setPointId(int pointId) {
            this.pointId = pointId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public StatePoints getNextPoints() {
            return nextPoints;
        }

        public void setNextPoints(StatePoints nextPoints) {
            this.nextPoints = nextPoints;
        }

        public StatePoints getErrorPoints() {
            return errorPoints;
        }

        public void setErrorPoints(StatePoints errorPoints) {
            this.errorPoints = errorPoints;
        }

        public StatePoints getContinuePoints() {
            return continuePoints;
        }

        public void setContinuePoints(StatePoints continuePoints) {
            this.continuePoints = continuePoints;
        }

        public StateListener getListener() {
            return listener;
        }

        public void setListener(StateListener listener) {
            this.listener = listener;
        }

        protected StatePoints nextPoints;

        protected StatePoints errorPoints;
        protected StatePoints continuePoints;


        protected StateListener listener;
    }

    public static class StateProcessor {

        /**
         * States keyed by id. getFor looks up the ids returned by StatePoints here, so a point's
         * state id must equal the key used in putState.
         */
        protected SparseArray<State> states = new SparseArray<State>();
        protected IdGenerator genId = new IdGenerator();

        protected State startState = null;
        protected State currentState = null;
        protected State successState = null;
        protected State failureState = null;

        /**
         * A negative id asks for a generated one (1, 2, ...). A later put with an id that is
         * already present replaces the stored state.
         */
        public void putState(int id, State state) {
            if (id < 0) {
                id = genId.next();
            }
            states.put(id, state);
        }

        /**
         * Returns null when points is null, when the point maps to a negative id, or when no state
         * has that id.
         */
        public State getFor(StatePoints points, int searchingPoint) {
            State result = null;

            if (points != null) {
                int stateId = points.getStateId(searchingPoint);
                if (stateId >= 0) {
                    result = states.get(stateId);
                }
            }

            return result;
        }

        public State getState(int id) {
            return states.get(id);
        }

        /**
         * Does nothing without a start state; otherwise it enters that state with a null previous
         * id, so its listener receives onStarted.
         */
        public void start(Object... params) {
            if (startState != null) {
                currentState = startState;
                currentState.start(null, params);
            }
        }

        public SparseArray<State> getStates() {
            return states;
        }

        public void setStates(SparseArray<State> states) {
            this.states = states;
        }

        public State getStartState() {
            return startState;
        }

        public void setStartState(State startState) {
            this.startState = startState;
        }

        public State getCurrentState() {
            return currentState;
        }

        public void setCurrentState(State currentState) {
            this.currentState = currentState;
        }

        public State getSuccessState() {
            return successState;
        }

        public void setSuccessState(State successState) {
            this.successState = successState;
        }

        public State getFailureState() {
            return failureState;
        }

        public void setFailureState(State failureState) {
            this.failureState = failureState;
        }


        public void switchTo(int prevStateId, int toId, Object... params) {
            // The target state becomes the current one, so execute() checks later points against it.
            State toState = states.get(toId);

            // An unknown target id is ignored and the current state is kept.
            if (toState != null) {
                currentState = toState;
                toState.start(prevStateId, params);
            }
        }

        /**
         * Entry point for each reported point: it forwards to the current state's check, which may
         * call back into switchTo. Does nothing before start.
         */
        public void execute(int p, Object... params) {
            if (currentState != null) {
                currentState.check(p, this, params);
            }
        }


    }

    /**
     * Empty callbacks, so a subclass overrides only the ones it needs.
     */
    public static class SimpleStateListener implements StateListener {

        @Override
        public void onStarted(PlaylistDataTester.State state, Object... params) {

        }

        @Override
        public void onSwitch(PlaylistDataTester.State state, int fromId, Object... params) {

        }

        @Override
        public void onContinue(PlaylistDataTester.State state, int continuePoint, Object... params) {

        }

        @Override
        public void onUnknow(PlaylistDataTester.State state, int p, Object... params) {

        }

        @Override
        public void onError(PlaylistDataTester.State state, int errorPoint, Object... params) {

        }
    }

    public static interface StateListener {

        public void onStarted(State state, Object... params);
        public void onSwitch(State state, int fromId, Object... params);
        public void onContinue(State state, int continuePoint, Object... params);
        public void onUnknow(State state, int p, Object... params);
        public void onError(State state, int errorPoint, Object... params);

    }

    @Override
    public Object prepareTestData(int testPoint, Object model, Object... extra) {
        switch (testPoint) {

            case 2075 : {
                Playlist playlist = (Playlist) model;

                // Keeps the first 8 cells by removing from the end; for example, 11 cells gives a
                // count of 3. With 8 or fewer cells the count is zero or negative and the loop
                // removes nothing.
                final int count = playlist.getPlaylistCells().size() - 8;

                for (int i = 0; i < count; i++) {
                    playlist.getPlaylistCells().remove(playlist.getPlaylistCells().size() - 1);
                }

                model = playlist;
            }; break;


            case 5210 : {
                Playlist playlist = (Playlist) model;

                final int maxItems = 20;


                // Only playlists with at least 20 items whose total is not a multiple of 3 are
                // changed; every other playlist passes through as is.
                if (playlist.calculateTotal() >= maxItems) {

                    if (playlist.calculateTotal() % 3 != 0) {

                        playlist.setEol("1");

                        // With maxItems 20, maxCells is 6 and restItems is 2, so the list keeps 6
                        // cells and the last of them keeps two items.
                        final int maxCells = maxItems / 3;
                        final int restItems = maxItems % 3;

                        if (playlist.getPlaylistCells().size() > maxCells) {
                            // Cells past the sixth are taken off the end.
                            final int rmCount = playlist.getPlaylistCells().size() - maxCells;

                            for (int i = 0; i < rmCount; i++) {
                                playlist.getPlaylistCells().remove(playlist.getPlaylistCells().size() - 1);
                            }

                        }


                        // For restItems 1, both the second and third items are cleared, so the
                        // last cell keeps only its first item.
                        if (restItems == 1) {
                            playlist.getPlaylistCells().get(playlist.getPlaylistCells().size() - 1).setThirdPlaylistItem(null);
                            playlist.getPlaylistCells().get(playlist.getPlaylistCells().size() - 1).setSecondPlaylistItem(null);
                        } else if (restItems == 2) {
                            playlist.getPlaylistCells().get(playlist.getPlaylistCells().size() - 1).setSecondPlaylistItem(null);
                        }

                    }

                }

                model = playlist;
            }; break;

        }
        return model;
    }


    private void testInitialization() {

    }

    /**
     * Builds a new processor and creates named states for the intended sequence. Only startState
     * receives an id, and it is set as the processor's start state, which processor.start() then
     * enters.
     */
    private void createStates() {

        processor = new StateProcessor();

        State startState = new State();
        startState.id(0).name("Start playlist state");

        // With an empty id array, every lookup returns -1.
        ArrayStatePoints openPlaylistActivityPoints = new ArrayStatePoints(new int[0], 1);

        processor.setStartState(startState);

        State startTest = new State();
        startTest.setName("Wait main activity loaded, to open playlist");

        State openPlaylistActivity = new State();
        openPlaylistActivity.setName("Wait open playlist activity");

        State initTest = new State();
        initTest.setName("Initialization of Test");

        State selectTest = new State();
        selectTest.setName("Select testing sequence");

        // on success
        State endTestSuccessfull = new State();
        endTestSuccessfull.setName("Testing sequence successful");

        // on fail
        State endTestCanUseNext = new State();
        endTestCanUseNext.setName("Testing sequence fail, run next sequence");

        State endTestNeedRestart = new State();
        endTestNeedRestart.setName("Testing sequence fail, restart activity, run next sequence");

        State endTestCriticalFail = new State();
        endTestCriticalFail.setName("Testing sequence critical failure - close app.");


        State endTestWithoutNext = new State();
        endTestWithoutNext.setName("Test complete, no more sequences");

        State finishWork = new State();
        finishWork.setName("Close all activities, finishing test");

        State finish = new State();
        finish.setName("Test complete");

    }


    @Override
    public void startTest() {
        super.startTest();

        // createStates builds the processor and sets its start state, which start() then enters.
        createStates();
        processor.start();

    }



    @Override
    public void executeTest(int testPoint, Object... extra) {

      // Each point carries the relevant activity in extra[0]. Each case acts only in its expected
      // state, so repeated points are ignored.
      switch (testPoint) {

            case 100 : {
                // instanceof is false for null, so any other activity leaves the state unchanged.
                if (extra[0] instanceof PlaylistActivity) {
                    if (state == States.WAIT_OPEN_PLAYLIST) {
                        state = States.INITIALIZATION;
                    }
                }
            } break;

            case 101 : {
                if (state == States.FINISHING_WORK) {
                    Activity a = (Activity) extra[0];
                    // Reached only in FINISHING_WORK, so in any other state this point does
                    // nothing.
                    finishActivity(a);
                }
            } break;

            case 5400 : {
                // The state advances before the launch is scheduled, so only the first 5400 in
                // OPEN_PLAYLIST opens the playlist.
                if (state == States.OPEN_PLAYLIST) {
                    state = States.WAIT_OPEN_PLAYLIST;
                    MainActivity a = (MainActivity) extra[0];
                    openPlaylistActivity(a);
                }
            } break;

        }
    }

    private void openPlaylistActivity(final MainActivity a) {
        // add some delay ( 5s for example )
        a.getHandlerWrapper().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent i = new Intent();
                i.setClass(a, PlaylistActivity.class);
                i.putExtra("nxt_scrn_url", "TestPlayListUrl");
                i.putExtra("nxt_scrn_title", "Testing playlist");
                i.putExtra("station_name", "Testing playlist");
                MirabexAppUtils.openActivity(a, PlaylistActivity.class, i);

            }
        } , OPEN_PLAYLIST_FROM_MAIN_ACTIVTIY_DELAY);
    }

    @Override
    protected void Fail(String message, Object... params) {
        super.Fail(message, params);
    }

    /**
     * PlaylistActivity and MainActivity finish 3 seconds later through their own handler wrappers;
     * any other activity is logged and finished at once.
     */
    private void finishActivity(final Activity a) {
         if (a instanceof PlaylistActivity) {

             PlaylistActivity pa = (PlaylistActivity) a;
             pa.getHandlerWrapper().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     log.i(PlaylistDataTester.class, "Finishing activitiy : " + a.getClass().getSimpleName());
                     a.finish();
                 }
             }, 3 * 1000);

         } else if (a instanceof MainActivity) {

             MainActivity ma = (MainActivity) a;
             ma.getHandlerWrapper().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     log.i(PlaylistDataTester.class, "Finishing activitiy : " + a.getClass().getSimpleName());
                     a.finish();
                 }
             }, 3 * 1000);

         } else {
             log.e(PlaylistDataTester.class, "Finishing unknown activity");
             a.finish();
         }
    }

    /**
     * Pairs an id with a data generator and a model generator.
     */
    public static class TestDataProcessor {


        protected int id;
        protected HashMap<Integer, Object> states;


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }



        public DataGenerators.DataGenerator getDataGenerator() {
            return dataGenerator;
        }

        public void setDataGenerator(DataGenerators.DataGenerator dataGenerator) {
            this.dataGenerator = dataGenerator;
        }

        public DataGenerators.DataGenerator getModelGenerator() {
            return modelGenerator;
        }

        public void setModelGenerator(DataGenerators.DataGenerator modelGenerator) {
            this.modelGenerator = modelGenerator;
        }

        protected DataGenerators.DataGenerator dataGenerator;
        protected DataGenerators.DataGenerator modelGenerator;
    }

    /**
     * A StateProcessor that also carries a test name, a result and a state flag.
     */
    public static class StetedTest extends StateProcessor {

        public int id;

        public String testName;
        public String testResult;

        public int state = 0;

        @Override
        public void start(Object... params) {
            // The flag is set to 1 before the start state is entered, even if no start state is
            // set.
            state = 1;
            super.start(params);
        }

        public SparseArray<Object> testResults;

    }



}
