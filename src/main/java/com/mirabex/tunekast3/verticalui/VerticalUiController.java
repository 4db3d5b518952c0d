/*
 * Owns the main screen's blocks and the flat list of their lines that the adapter shows.
 * initialize creates a block per page item, lays out the lines, attaches the adapter and starts
 * every block loading. A block whose model changes calls rebuild, which lays all lines out again.
 * The same instance hands blocks and cells the activity's handler, the two image caches, the
 * lazily loaded font and the station helper. It also forwards resume and pause to the caches and
 * registered listeners.
 */
package com.mirabex.tunekast3.verticalui;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.models.PageMasterItem;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.cache.atlas.AtlasCache;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;

import roboguice.inject.ContextSingleton;

/**
 * The main screen's content: the blocks of the page master's items, their lines in the list, and
 * what the blocks and cells share (handler, images, font, the change-station helper).
 */
@ContextSingleton
public class VerticalUiController {

	public interface ActivityListener {
		void onResume(Activity activity);

		void onPause(Activity activity);
	}

	@Inject
	private VerticalViewFactory viewFactory;

	@Inject
	private UiCalculations calculations;

	@Inject
	private ChangeMultistationHelper changeMultistationHelper;

	@Inject
	@Named("current_master")
	private AtlasCache currentMasterAtlasCache;

	@Inject
	@Named("podcasts_playlist")
	private AtlasCache cellAtlasCache;

	/**
	 * Blocks in page order; their lines appear in the list in the same order.
	 */
	private final ArrayList<BlockItem> blocks = new ArrayList<BlockItem>();

	/**
	 * The adapter holds this same list object, so it is only cleared and refilled, never replaced.
	 */
	private final ArrayList<BlockLine> lines = new ArrayList<BlockLine>();

	private final ArrayList<ActivityListener> activityListeners = new ArrayList<ActivityListener>();

	private MainActivity mainActivity;

	private VerticalViewAdapter adapter;

	private Typeface copperplateFont;

	/**
	 * Builds the blocks of the page into the list and starts loading them; the current master's
	 * block starts the current playing manager's polling.
	 */
	public void initialize(MainActivity activity, ListView list, PageMaster pageMaster) {
		mainActivity = activity;
		// The adapter must exist before rebuild, which notifies it.
		adapter = new VerticalViewAdapter(lines, viewFactory);
		for (PageMasterItem page : pageMaster.getPageItems()) {
			BlockItem block = BlockController.createBlock(activity, page);
			if (block instanceof CurrentMasterBlock) {
				// Only the current master block starts the current playing manager, using the page
				// item's poll URL and interval.
				activity.getCurrentPlayingManager().start(page.getLayoutPollUrl(), page.getLayoutPoll());
			}
			// Page items for which createBlock gives null add no block.
			if (block != null) {
				blocks.add(block);
			}
		}
		rebuild();
		list.setAdapter(adapter);
		// Blocks start loading only after the list has its adapter and lines.
		changeMultistationHelper.load(getHandler());
		for (BlockItem block : blocks) {
			block.updateContent(getHandler());
		}
	}

	/**
	 * Lays the blocks' lines out again, after a block's model has changed.
	 */
	public void rebuild() {
		lines.clear();
		for (BlockItem block : blocks) {
			lines.addAll(block.createBlockPositions(calculations));
		}
		adapter.notifyDataSetChanged();
	}

	public void release() {
		for (BlockItem block : blocks) {
			block.release();
		}
	}

	public void registerActivityListener(ActivityListener listener) {
		activityListeners.add(listener);
	}

	public void onResume(Activity activity) {
		currentMasterAtlasCache.activate();
		cellAtlasCache.activate();
		for (ActivityListener listener : activityListeners) {
			listener.onResume(activity);
		}
	}

	public void onPause(Activity activity) {
		// Pending image loads are cancelled while the screen is paused; onResume activates the
		// caches again.
		currentMasterAtlasCache.cancelAll();
		cellAtlasCache.cancelAll();
		for (ActivityListener listener : activityListeners) {
			listener.onPause(activity);
		}
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	/**
	 * Depends on initialize having set the main activity.
	 */
	public HandlerWrapper getHandler() {
		return mainActivity.getHandlerWrapper();
	}

	public VerticalViewAdapter getAdapter() {
		return adapter;
	}

	public VerticalViewFactory getViewFactory() {
		return viewFactory;
	}

	public UiCalculations getCalculations() {
		return calculations;
	}

	public AtlasCache getCurrentMasterAtlasCache() {
		return currentMasterAtlasCache;
	}

	/**
	 * Every style's cell images share the playlist cache.
	 */
	public AtlasCache getAtlasForViewStyle(int viewStyle) {
		return cellAtlasCache;
	}

	public ChangeMultistationHelper getChangeMultistationHelper() {
		return changeMultistationHelper;
	}

	public Typeface getCopperplateFont() {
		// The font is read from the assets on first use and reused after that.
		if (copperplateFont == null) {
			copperplateFont = Typeface.createFromAsset(mainActivity.getAssets(), "fonts/copperplate.ttf");
		}
		return copperplateFont;
	}

	public void refreshImageBackground(ImageView imageView) {
		imageView.setImageResource(R.drawable.loading);
	}

	/**
	 * Shows the image at url in the view, unless the view has been given another image meanwhile.
	 */
	public void loadImage(String logicalName, final String url, String md5, final ImageView imageView, AtlasCache atlasCache, int width,
			int height, boolean scaleToSize) {
		// The tag records the newest URL for the view. If a recycled view is given another URL
		// before this load finishes, the late drawable is ignored, and a null drawable leaves the
		// view unchanged.
		imageView.setTag(url);
		atlasCache.loadOrGetDrawable(url, md5, logicalName, width, height, scaleToSize, null, new AtlasCache.LoadDrawableCallback() {
			@Override
			public void loaded(Drawable drawable, Object token) {
				if (drawable != null && url.equals(imageView.getTag())) {
					imageView.setImageDrawable(drawable);
				}
			}
		}, getHandler().getHandler());
	}
}
