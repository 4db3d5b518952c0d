/*
 * Shows the currently playing item as one block of the vertical list and keeps it in step with the
 * app's playing manager. initialize registers the block for activity pause and resume and for
 * playing-manager updates, and each update posts a redraw through the controller's handler.
 * updateContent fetches the model from the page's poll URL. On success it marks the block complete
 * and refreshes the adapter. The complete view is always built from the playing manager's last
 * loaded model rather than from the fetched copy. A click sends a local broadcast describing that
 * model's first item.
 */
package com.mirabex.tunekast3.verticalui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.CurrentMasterFactory;
import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.models.CurrentMasterItem;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;
import com.google.inject.Inject;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class CurrentMasterBlock extends BlockItem implements VerticalUiController.ActivityListener {

    @Inject
    private VerticalUiController controller;

    @Inject
    private MirabexHttpUtils mirabexHttpUtils;

    private ArrayList<BlockLine> blockPostions;

    private boolean isComplete = false;

    /**
     * The run ignores any parameter and only calls notifyUpdate, so every playing-manager change
     * becomes an adapter refresh.
     */
    private RunnableWithParams<CurrentMaster> updateCurrentMasterRunnable = new RunnableWithParams<CurrentMaster>() {
        @Override
        public void run() {
            notifyUpdate();
        }
    };

    private boolean topSliderReady = false;
    private boolean resumed = false;

    /**
     * Set once by initializeCurrentMaster and never cleared; onResume and onPause do nothing until
     * it is true.
     */
    private volatile boolean initialized = false;

    /**
     * Latest result of updateContent, reset to null when the fetch times out or fails.
     */
    private CurrentMaster firstCurrentMaster = null;

    @Override
    public void initialize(Context context) {
        super.initialize(context);
        // Without these registrations the block would get no lifecycle callbacks and no
        // model-change refreshes.
        controller.registerActivityListener(this);
        controller.getMainActivity().getCurrentPlayingManager().registerListener(updateCurrentMasterRunnable);
    }

    @Override
    public boolean isComplete() {
        return isComplete;
    }

    @Override
    public VerticalItemView createView(VerticalViewFactory factory, BlockLine blockPosition) {

        VerticalItemView view = new VerticalItemView(context);

        int viewStartWidth = getNearlyWidth(factory.getUiCalculations());
        int viewStartHeight = getNearlyHeight(factory.getUiCalculations());

        // The same width and height go into the list layout params and into the view's own size,
        // so the list and the view agree on the cell box.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(viewStartWidth, viewStartHeight);
        view.setLayoutParams(params);
        view.setSize(viewStartWidth, viewStartHeight);

        view.initialize();

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The model is read at click time, not when the view is made, so a click reflects
                // updates that arrived later.
                CurrentMaster master = controller.getMainActivity().getCurrentPlayingManager().getLastLoaded();

                // A missing or empty model makes the click do nothing.
                if (master != null && master.getSize() > 0) {
                    //показывается только одно изображение
                    CurrentMasterItem currentMasterItem = master.getCurrentMasterItem(0);
                    if (currentMasterItem != null) {

                        Intent intent = new Intent();
                        intent.setAction("com.mirabex.WHHHFM.sliderOrCurrentMasterItemClicked");
                        intent.putExtra("action_type", currentMasterItem.getCellAtnType());
                        intent.putExtra("action_url", currentMasterItem.getCellAtnUrl());

                        intent.putExtra("line1", currentMasterItem.getLine1());
                        intent.putExtra("line2", currentMasterItem.getLine2());

                        intent.putExtra("img_url", currentMasterItem.getCellImageUrl());
                        intent.putExtra("img_md5", currentMasterItem.getCellImageMd5());

                        // Sent through LocalBroadcastManager, so only receivers inside this app
                        // process get it.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
            }
        });

        return view;
    }

    @Override
    protected void setupCompleteView(BlockLine blockPosition, VerticalItemView view) {

        // Both arguments are needed for drawing; either being null leaves the view untouched.
        if (blockPosition == null || view == null) {
            return;
        }

        if (view != null) {
            view.setBackgroundResource(R.drawable.loading);
        }

        // Draws the content at once without animation, then flags polling as started.
        updateCompleteView(blockPosition, false, null, view);
        initializeCurrentMaster();
    }

    @Override
    protected void setupLoadingView(BlockLine blockPosition, VerticalItemView view) {

        // Removes any page shown earlier and puts back the loading drawable until the block is
        // complete.
        if (view != null) {
            view.removeAllViews();
            view.setBackgroundResource(R.drawable.loading);
        }
    }

    /**
     * With animation, the old first child fades out over 1000 ms. A fresh page is then built from
     * the last loaded model and fades in over 1000 ms, after which callback runs. Without
     * animation, the content is replaced at once.
     */
    private void updateCompleteView(BlockLine blockPosition, boolean withAnimation, final Runnable callback, final VerticalItemView view) {

        if (withAnimation) {

            final Runnable fadeoutListener = new Runnable() {
                @Override
                public void run() {

                    // Runs when the fade-out ends, or straight away when the view has no child to
                    // fade.
                    view.removeAllViews();

                    CurrentMaster master = controller.getMainActivity().getCurrentPlayingManager().getLastLoaded();

                    CurrentMasterFactory currentMasterFactory=new CurrentMasterFactory(context,master,controller.getCurrentMasterAtlasCache(),controller.getViewFactory().getUiCalculations().getScreenWidth());

                    View page=currentMasterFactory.createPage(0);

                    view.addView(page, view.getViewWidth(), view.getViewHeight());

                    controller.getViewFactory().getUiCalculations();

                    Animation fadeInAnimation = new AlphaAnimation(0, 1);

                    fadeInAnimation.setDuration(1000);

                    fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // callback is called without a null check, so the animated path needs
                            // a non-null callback.
                            callback.run();
                        }
                    });

                    page.startAnimation(fadeInAnimation);
                }
            };


            // Clearing the loading drawable first keeps it from showing behind the fading pages.
            view.setBackgroundResource(0);
            if (view.getChildCount() > 0) {

                View animatedView = view.getChildAt(0);

                Animation fadeOutAnimation = new AlphaAnimation(1, 0);
                fadeOutAnimation.setDuration(1000);
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        fadeoutListener.run();
                    }
                });

                animatedView.startAnimation(fadeOutAnimation);
            } else {
                fadeoutListener.run();
            }

        } else {
            // Non-animated path: drop old pages and the loading background, then add page 0 sized
            // to the view.
            view.removeAllViews();
            view.setBackgroundResource(0);

            CurrentMaster currentMaster = controller.getMainActivity().getCurrentPlayingManager().getLastLoaded();
            CurrentMasterFactory currentMasterFactory = new CurrentMasterFactory(context, currentMaster, controller.getCurrentMasterAtlasCache(), controller.getViewFactory().getUiCalculations().getScreenWidth());
            View page = currentMasterFactory.createPage(0);
            view.addView(page, view.getViewWidth(), view.getViewHeight());
        }
    }

    private void initializeCurrentMaster() {

        // Repeated calls from setupCompleteView and onReady only log once.
        if (!initialized) {

            initialized = true;
            LogFactory.get().i(CurrentMasterBlock.class, "pooling started");
        }
    }

    @Override
    public void updateContent(HandlerWrapper handler) {

        // The poll URL comes from the page layout this block belongs to.
        String url = page.getLayoutPollUrl();
        mirabexHttpUtils.getCurrentMaster(url, handler, new DataCallback<CurrentMaster>() {

            @Override
            public void onTimeout(SocketTimeoutException exception) {
                firstCurrentMaster = null;
            }

            @Override
            public void onReady(CurrentMaster data) {

                LogFactory.get().i(CurrentMasterBlock.class, "data received first");

                firstCurrentMaster = data;
                initializeCurrentMaster();

                // The flags and the adapter refresh run on the controller's handler, in the order
                // posted.
                controller.getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        // isComplete() now returns true, and topSliderReady lets onResume log that
                        // polling resumed.
                        isComplete = true;
                        topSliderReady = true;
                        controller.getAdapter().notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
                firstCurrentMaster = null;
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        // Before the first data or complete view, resume is ignored entirely.
        if (initialized) {
            resumed = true;
            if (topSliderReady) {
                LogFactory.get().i(CurrentMasterBlock.class, "pooling resumed");
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (initialized) {
            LogFactory.get().i(CurrentMasterBlock.class, "pooling paused");
            resumed = false;
        }
    }

    public void notifyUpdate() {
        LogFactory.get().i(CurrentMasterBlock.class, "model updated");

        // May be called from the playing manager's side, so the state change and adapter refresh
        // are posted to the controller's handler.
        controller.getHandler().post(new Runnable() {

            @Override
            public void run() {
                isComplete = true;
                controller.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getType() {
        return BlockTypes.TYPE_CURRENT_MASTER;
    }

    @Override
    public ArrayList<BlockLine> createBlockPositions(UiCalculations calculations) {

        // The list is kept in a field, and only its first line is marked as the block start; an
        // empty list is returned unchanged.
        blockPostions = super.createBlockPositions(calculations);

        if (blockPostions.size() > 0) {
            blockPostions.get(0).setBlockStart(true);
        }
        return blockPostions;
    }
}
