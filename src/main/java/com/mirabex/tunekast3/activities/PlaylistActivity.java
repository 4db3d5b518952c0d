/*
 * Shows a remote playlist as a list whose rows each hold up to three items with cover art and
 * three text lines, and loads further parts as the user scrolls. onCreate takes the URL, title and
 * station name from the launching intent, or from the playlist restored by onRestore, then fetches
 * the first part. That result becomes the shared playlist field, which the adapter, the ad banner
 * properties and the save hook all read. While the playlist does not report end-of-list, the
 * adapter adds one invisible trailing row whose binding calls loadNextPlaylist, which appends the
 * next part and refreshes the adapter. Cover images load through the cache with a per-view stamp
 * and retry count kept in view tags, and tapping an item opens the song info screen with that
 * item's URL.
 */
package com.mirabex.tunekast3.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.admarvel.android.ads.AdMarvelView;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.AdRequestProperties;
import com.mirabex.tunekast3.models.Playlist;
import com.mirabex.tunekast3.models.PlaylistCell;
import com.mirabex.tunekast3.models.PlaylistItem;
import com.mirabex.tunekast3.modules.GoogleAnalytics;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.verticalui.VerticalViewAdapter;
import com.axhive.cache.atlas.AtlasCache;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.inject.InjectView;

public class PlaylistActivity extends BaseAdActivity {

    /**
     * Number of retries allowed after a failed cover load; with the first attempt, each image
     * binding gets at most four loads.
     */
    protected static final int MAX_TRIES_COUNT = 3;
    /**
     * Intent extra key for the screen URL; this screen reads its own URL under it and passes an
     * item's URL to the song info screen under the same key.
     */
    public static final String NXT_SCRN_URL = "nxt_scrn_url";
    /**
     * Ad marvel advertisement layout container
     */
    @InjectView(R.id.admarvel_container)
    private RelativeLayout adMarvelContainer;
    /**
     * Ad marvel view with advertisement
     */
    @InjectView(R.id.admarvel_view)
    private AdMarvelView adMarvelView;
    /**
     * Image cache for cover art, deactivated in onPause and reactivated in onResume.
     */
    @Inject
    @Named("podcasts_playlist")
    private AtlasCache atlasCache;
    @InjectView(R.id.header_back_button_area)
    private View buttonArea;
    @InjectView(R.id.header_back_button)
    private Button headerBackButton;
    /**
     * Indicator image view
     */
    @InjectView(R.id.indicator_image_view)
    private ImageView indicatorImageView;
    /**
     * List adapter
     */
    private ArrayAdapter<PlaylistCell> listAdapter;
    @InjectView(R.id.playlist_listview)
    private ListView playListView;
    /**
     * Playlist instance
     */
    private Playlist playlist;
    @InjectView(R.id.playlist_layout)
    private ViewGroup playlistLayout;
    private String stationName;
    private String title;
    @InjectView(R.id.playlist_header_title_textview)
    private TextView titleTextView;
    @InjectView(R.id.playlist_header_title_textview2)
    private TextView titleTextView2;
    private String url;
    /**
     * Set by the first visible row that is bound, so the cover size is computed only once per
     * activity.
     */
    private boolean playListItemSizeCalculated = false;
    /**
     * Stays -1 until the first visible row is bound; the trailing row never sets it.
     */
    private int playListItemWidth = -1;
    private int playListItemHeight = -1;
    /**
     * Source of unique stamps for image requests, so a reused view can tell its current request
     * from an older one.
     */
    private AtomicInteger requestCounter = new AtomicInteger();
    /**
     * Guards loadNextPlaylist against starting a second request; each of the three callbacks
     * clears it.
     */
    private boolean nextPlaylistLoading = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When state is being restored but the stored playlist is empty, the screen closes instead
        // of rebuilding without data.
        if (savedInstanceState != null && (storageDAO.hasEmptyRestore(Playlist.class))) {
            finish();
        } else {

            setContentView(R.layout.playlist_layout);

            // A fresh start reads its inputs from the intent; on restore they come from the
            // playlist, which onReady filled with the same three values.
            if (savedInstanceState == null) {
                url = getIntent().getStringExtra(NXT_SCRN_URL);
                title = getIntent().getStringExtra("nxt_scrn_title");
                stationName = getIntent().getStringExtra("station_name");
            } else {
                // Reads the restored playlist, so onRestore must already have set playlist by this
                // point or this throws.
                url = playlist.getUrl();
                stationName = playlist.getStationName();
                title = playlist.getTitle();
            }

            titleTextView.setText(title);
            titleTextView2.setText("on " + stationName);
            showIndicator(indicatorImageView);
            makeTransparentListOnMotorola(playListView);

            headerBackButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            // Widens the tap target of the back button to the surrounding header area.
            expandTouchArea(buttonArea, headerBackButton);

            // The fetch result arrives later through its callback; the banner set up right after
            // still sees a null playlist and so uses the base class properties.
            initializePlaylist();

            initializeAdBanner();

        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the adapter so the list stops asking the anonymous adapter, which holds this
        // activity, for views.
        if (playListView != null)
            playListView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels pending cover loads while paused; onResume reactivates the cache and rebinds
        // rows so the cancelled images load again.
        atlasCache.cancelAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        atlasCache.activate();
        // Rebinding visible rows restarts their image loads, since loadImage runs on every bind.
        if (playListView.getAdapter() != null) {
            ((ArrayAdapter) playListView.getAdapter()).notifyDataSetChanged();
        }
        // Input through the two dispatch methods below restarts this timer.
        autoCloseController.startTimer();
    }

    @Override
    protected void onSave() {
        super.onSave();
        // Stores the whole playlist, including URL, station and title copied in onReady, so a
        // restore can rebuild the screen from it alone.
        storageDAO.backupData(Playlist.class, playlist);
    }

    @Override
    protected void onRestore() {
        super.onRestore();
        // Must run before onCreate reads playlist on the restore path.
        playlist = (Playlist) storageDAO.restoreData(Playlist.class);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch or key event resets the auto-close timer before normal dispatch.
        autoCloseController.reset();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        autoCloseController.reset();
        return super.dispatchKeyEvent(event);
    }

    /**
     * Load playlist from server
     */
    private void initializePlaylist() {
        // What prepareTestData returns replaces url, and that value is both fetched and later
        // stored on the playlist.
        url = testingHelper.prepareTestData(5200, url);
        mirabexHttpUtils.getPlaylist(url, handlerWrapper, new DataCallback<Playlist>() {

            @Override
            public void onTimeout(SocketTimeoutException exception) {
                Log.e(PlaylistActivity.class.getSimpleName(), "getPlaylist - timeput exception", exception);
                Toast.makeText(PlaylistActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onReady(Playlist data) {

                // Copies the intent values onto the loaded playlist so that onSave keeps them and
                // a restore can read them back.
                data.setUrl(url);
                data.setStationName(stationName);
                data.setTitle(title);

                playlist = data;

                hideIndicator(indicatorImageView);
                // Now that playlist is set, the banner is set up again so createAdBannerProperties
                // can use the playlist's ad settings.
                initializeAdBanner();
                startAdBannerTimer(0, "loadPlaylist");

                GoogleAnalytics.sendScreenName(PlaylistActivity.this, playlist.getPageName());

                // The adapter is created only here, so listAdapter is null until the first part
                // has arrived.
                initializeLisView();

            }

            @Override
            public void onError(Exception exception) {
                Log.e(PlaylistActivity.class.getSimpleName(), exception.getMessage());
                Toast.makeText(PlaylistActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
            }

        });

    }

    /**
     * Load next playlist part from server
     */
    private void loadNextPlaylist() {
        // While a part is on its way, binding the trailing row again asks for nothing more.
        if (nextPlaylistLoading) {
            return;
        }
        nextPlaylistLoading = true;
        showIndicator(indicatorImageView);
        // Requests the URL the last part reported as next; the first part's URL is never reused.
        mirabexHttpUtils.getPlaylist(playlist.getNextListUrl(), handlerWrapper, new DataCallback<Playlist>() {

            @Override
            public void onTimeout(SocketTimeoutException exception) {
                // Clearing the flag lets the trailing row ask again the next time it is bound.
                nextPlaylistLoading = false;
                hideIndicator(indicatorImageView);
                Log.e(PlaylistActivity.class.getSimpleName(), "getPlaylist - timeput exception", exception);
                Toast.makeText(PlaylistActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onReady(Playlist data) {
                nextPlaylistLoading = false;

                // Only the paging, cell and ad fields are taken from the new part; URL, title and
                // station stay as set by the first load.
                playlist.setNextListUrl(data.getNextListUrl());
                playlist.setEol(data.getEol());

                // Appends the new part's cells to the playlist.
                playlist.addCells(data);

                playlist.setAdListPartnerId(data.getAdListPartnerId());
                playlist.setAdListParameters(data.getAdListParameters());
                playlist.setAdListSiteId(data.getAdListSiteId());
                playlist.setAdListPollTime(data.getAdListPollTime());
                playlist = testingHelper.prepareTestData(5210, playlist);
                // Cleared after the ad settings above change, so a value cached from the old
                // settings is not kept.
                requestPropertiesCache = null;
                hideIndicator(indicatorImageView);

                // getCount now covers the added cells, and after end-of-list it drops the trailing
                // row.
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception exception) {
                nextPlaylistLoading = false;
                hideIndicator(indicatorImageView);
                Log.e(PlaylistActivity.class.getSimpleName(), exception.getMessage());
                Toast.makeText(PlaylistActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
            }

        });

    }

    @Override
    protected ViewGroup getAdBannerContainer() {
        return adMarvelContainer;
    }

    @Override
    protected AdMarvelView getAdMarvelView() {
        return adMarvelView;
    }

    @Override
    protected AdRequestProperties createAdBannerProperties() {
        AdRequestProperties result;
        // Without a loaded playlist there are no ad settings yet, so the base class defaults are
        // used.
        if (playlist != null) {
            result = new AdRequestProperties();
            result.setAdParameters(playlist.getAdListParameters());
            result.setHeightFromString(playlist.getAdListHeight());
            result.setWidthFromString(playlist.getAdListWidth());
            result.setPartnerId(playlist.getAdListPartnerId());
            result.setSiteId(playlist.getAdListSiteId());
            result.setPollTimeFromString(playlist.getAdListPollTime());
        } else {
            result = super.createAdBannerProperties();
        }
        return result;
    }

    /**
     * The stamp argument is the value that loadImage stored in the view's tag for this request.
     */
    private void internalLoadImage(final PlaylistItem playlistItem, final ImageView imageView, final int width, final int height, final long stamp) {
        atlasCache.loadOrGetDrawable(playlistItem.getCoverArt(), null, null, width, height, true, null, new AtlasCache.LoadDrawableCallback() {

            @Override
            public void loaded(Drawable drawable, Object token) {

                // A missing or non-Long stamp tag means the view carries no request of its own, so
                // the result is dropped.
                if (imageView.getTag(R.id.random_number) instanceof Long) {
                    long viewStamp = (Long) imageView.getTag(R.id.random_number);
                    // A mismatch means the recycled view was rebound to another item, so this
                    // older result must not overwrite its image.
                    if (viewStamp == stamp) {
                        if (drawable != null) {
                            imageView.setImageDrawable(drawable);
                        } else {

                            LogFactory.get().i(PlaylistActivity.class, "Bitmap is not loaded");

                            boolean canRetry = false;

                            // Without a count tag the count is set to 0, which allows exactly one
                            // retry; the next failure finds 0 and stops.
                            if (!(imageView.getTag(R.id.left_tries) instanceof Integer)) {
                                LogFactory.get().w(PlaylistActivity.class, "Left tries not found. Trying only once");
                                imageView.setTag(R.id.left_tries, 0);
                                canRetry = true;
                            } else {
                                int leftTries = (Integer) imageView.getTag(R.id.left_tries);
                                // Starting from 3, failures step the count to 2, 1 and 0; the
                                // fourth failure reaches this branch and gives up.
                                if (leftTries <= 0) {
                                    LogFactory.get().i(PlaylistActivity.class, "Can't load image. Skipping.");
                                } else {
                                    imageView.setTag(R.id.left_tries, leftTries - 1);
                                    LogFactory.get().i(PlaylistActivity.class, "Left " + (leftTries - 1) + " tries. Retrying");
                                    canRetry = true;
                                }
                            }

                            if (canRetry) {
                                // Waits 500 ms before trying again; the retry keeps the same
                                // stamp, so a rebind in between makes its result stale.
                                handlerWrapper.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        internalLoadImage(playlistItem, imageView, width, height, stamp);
                                    }
                                }, 500);
                            }

                        }
                    }
                }

            }

        }, handlerWrapper.getHandler());
    }

    private void refreshImageBackground(ImageView imageView) {
        imageView.setImageResource(R.drawable.loading);
    }

    private void loadImage(final PlaylistItem playlistItem, final ImageView imageView, final int width, final int height) {

        // Each binding takes a new stamp, even for the same item, so only the latest request for a
        // view can set its image.
        final int stamp = requestCounter.incrementAndGet();
        imageView.setTag(R.id.random_number, (long) stamp);
        // Each new binding resets the retry budget.
        imageView.setTag(R.id.left_tries, MAX_TRIES_COUNT);
        internalLoadImage(playlistItem, imageView, width, height, stamp);
    }

    /**
     * Initialize ListView with adapter
     */
    private void initializeLisView() {
        // The adapter is built on the playlist's cell list, and each cell fills one row of up to
        // three items.
        listAdapter = new ArrayAdapter<PlaylistCell>(this, R.layout.playlist_item, 0, playlist.getPlaylistCells()) {

            private boolean isListEnd() {
                return playlist.isEol();
            }

            @Override
            public int getCount() {
                // Adds one trailing row while more parts remain; 10 cells and no end-of-list gives
                // 11 rows, with position 10 as the trailing row.
                int count = super.getCount();
                if (!isListEnd()) {
                    count++;
                }
                return count;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view;
                PlayListLineHolder holder;
                if (convertView == null) {
                    view = getLayoutInflater().inflate(R.layout.playlist_item, null);
                    VerticalViewAdapter.disableDrawingCaches(view);
                    holder = new PlayListLineHolder();
                    holder.createView(view);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (PlayListLineHolder) view.getTag();
                }
                // The trailing row stays invisible and holds no cell, so its clicks do nothing.
                // Binding it asks for the next part unless one is already on its way.
                if (position == getCount() - 1 && !isListEnd()) {
                    view.setVisibility(View.INVISIBLE);
                    holder.setupView(null);
                    loadNextPlaylist();
                } else {
                    view.setVisibility(View.VISIBLE);
                    // The padding is a pixel dimension cut to an int; a 1080 px wide screen with
                    // 30 px padding gives 1080 / 3 - 30 = 330 px.
                    if (!playListItemSizeCalculated) {
                        int padding = (int) getResources().getDimension(R.dimen.playlist_cell_image_full_padding);
                        // Covers are square, one third of the screen wide less padding, one per
                        // item in the row.
                        playListItemWidth = uiCalculations.getScreenWidth() / 3 - padding;
                        playListItemHeight = playListItemWidth;
                        playListItemSizeCalculated = true;
                    }
                    // Rows above the trailing one map straight to the cell at the same position.
                    holder.setupView(getItem(position));
                }

                return view;
            }
        };

        // Turns off the list's scrolling cache.
        playListView.setScrollingCacheEnabled(false);
        playListView.setAdapter(listAdapter);
    }

    /**
     * Open song info screen
     *
     * @param url url to next screen
     */
    private void openSongInfo(String url) {
        Intent intent = new Intent();
        // The item's URL is passed under the same key this screen reads its own URL from.
        intent.putExtra(NXT_SCRN_URL, url);
        intent.setClass(this, SongInfoActivity.class);
        intent.setPackage(getPackageName());
        MirabexAppUtils.openActivity(this, SongInfoActivity.class, intent);
    }

    /**
     * Holds the views of one item slot: cover image and three text lines.
     */
    private class PlayListCellHolder {
        public ImageView imageView;
        public ViewGroup layout;
        public TextView line1;
        public TextView line2;
        public TextView line3;

        /**
         * Starts empty, with only the loading placeholder, until setupView fills it.
         */
        public void createView(ViewGroup cellParentLayout) {
            layout = cellParentLayout;
            imageView = (ImageView) cellParentLayout.findViewById(R.id.imageview);
            line1 = (TextView) cellParentLayout.findViewById(R.id.first_line_textview);
            line2 = (TextView) cellParentLayout.findViewById(R.id.second_line_textview);
            line3 = (TextView) cellParentLayout.findViewById(R.id.third_line_textview);
            line1.setText("");
            line2.setText("");
            line3.setText("");
            refreshImageBackground(imageView);
        }

        /**
         * The item must not be null; PlayListLineHolder only passes items it has checked.
         */
        public void setupView(PlaylistItem item) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Only the height is set, to the computed square size; the width is passed to the
            // image load as a target size.
            params.height = playListItemHeight;
            imageView.setLayoutParams(params);
            refreshImageBackground(imageView);
            line1.setText(item.getLine1());
            line2.setText(item.getLine2());
            line3.setText(item.getLine3());
            loadImage(item, imageView, playListItemWidth, playListItemHeight);
        }

        /**
         * Clears the text and shows the placeholder but starts no image load.
         */
        public void clearView() {
            refreshImageBackground(imageView);
            line1.setText("");
            line2.setText("");
            line3.setText("");
        }

    }

    /**
     * Holds one row: its three item slots and the cell they show, which the click listener reads.
     */
    private class PlayListLineHolder {
        public PlaylistCell cell;
        public PlayListCellHolder cell1;
        public PlayListCellHolder cell2;
        public PlayListCellHolder cell3;
        public RelativeLayout layout1;
        public RelativeLayout layout2;
        public RelativeLayout layout3;

        public void createView(View view) {

            layout1 = (RelativeLayout) view.findViewById(R.id.cell_layout1);
            // The tags 0, 1 and 2 are the item indexes that the click listener passes to
            // cell.getItem.
            layout1.setTag(0);

            layout2 = (RelativeLayout) view.findViewById(R.id.cell_layout2);
            layout2.setTag(1);
            layout3 = (RelativeLayout) view.findViewById(R.id.cell_layout3);
            layout3.setTag(2);

            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The trailing row's cell is null, so its taps do nothing; a slot with no item
                    // at its index opens nothing either.
                    if (cell != null) {
                        PlaylistItem playlistItem = cell.getItem((Integer) v.getTag());
                        if (playlistItem != null) {
                            openSongInfo(playlistItem.getNextScreenUrl());
                        }
                    }
                }
            };

            layout1.setOnClickListener(listener);
            layout2.setOnClickListener(listener);
            layout3.setOnClickListener(listener);

            cell1 = new PlayListCellHolder();
            cell1.createView(layout1);

            cell2 = new PlayListCellHolder();
            cell2.createView(layout2);

            cell3 = new PlayListCellHolder();
            cell3.createView(layout3);

        }

        /**
         * Stores the cell for the click listener, then fills each slot that has an item and clears
         * the rest.
         */
        public void setupView(PlaylistCell playlistCell) {
            cell = playlistCell;
            if (playlistCell == null) {
                cell1.clearView();
                cell2.clearView();
                cell3.clearView();
            } else {
                if (playlistCell.getFirstPlaylistItem() != null) {
                    cell1.setupView(playlistCell.getFirstPlaylistItem());
                } else {
                    cell1.clearView();
                }

                if (playlistCell.getSecondPlaylistItem() != null) {
                    cell2.setupView(playlistCell.getSecondPlaylistItem());
                } else {
                    cell2.clearView();
                }

                if (playlistCell.getThirdPlaylistItem() != null) {
                    cell3.setupView(playlistCell.getThirdPlaylistItem());
                } else {
                    cell3.clearView();
                }
            }
        }

    }
}
