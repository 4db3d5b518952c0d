/*
 * Lists podcasts page by page. onCreate loads the first page into provider and sets the adapter
 * only after it arrives. While the list has not ended, the adapter adds one more row. Drawing that
 * row calls loadNextPage, and loadingNextPage keeps this to one request at a time. The next page
 * is merged into the same provider, and the banner cache is cleared so the next banner request
 * uses the merged page's properties. A click on an item row broadcasts the slider action with the
 * item's view type and URL, and NavigationReceiver opens the screen.
 */
package com.mirabex.tunekast3.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.admarvel.android.ads.AdMarvelView;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.AdRequestProperties;
import com.mirabex.tunekast3.models.Podcast;
import com.mirabex.tunekast3.modules.GoogleAnalytics;
import com.mirabex.tunekast3.utils.DataCallback;

import java.net.SocketTimeoutException;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * A podcast list: the page at the intent's nxt_scrn_url, then each next page as the last row shows.
 * A row opens the item's next screen through the screens' receiver.
 */
public class PodcastActivity extends BaseAdActivity {

	/**
	 * A page of the podcast list, with the URL of the next page and the banner that goes with it.
	 */
	public interface PodcastListItemProvider {

		/**
		 * The items of every page loaded so far; the adapter reads this list on each call.
		 */
		List<? extends PodcastListItem> listGetItems();

		/**
		 * True once no further page exists; the adapter then drops the loading row.
		 */
		boolean listIsEol();

		String listGetNextListUrl();

		/**
		 * Returned by createAdBannerProperties once a page is loaded; null hides the banner
		 * container.
		 */
		AdRequestProperties listGetAdProperties();

		/**
		 * Takes the next page: its items are added to this one's.
		 */
		void listCopy(PodcastListItemProvider src);

		/**
		 * Sent to analytics as the screen name.
		 */
		String listPageName();
	}

	public interface PodcastListItem {

		String listGetTitle();

		String listGetDescription();

		/**
		 * Sent as action_url, the URL the receiver opens.
		 */
		String listGetNextScreenUrl();

		/**
		 * The destination of the item's next screen.
		 */
		String listGetViewType();
	}

	@InjectView(R.id.header_title_textview)
	private TextView titleTextView;

	@InjectView(R.id.header_back_button)
	private Button headerBackButton;

	@InjectView(R.id.podcast_listview)
	private ListView listView;

	@InjectView(R.id.indicator_image_view)
	private ImageView indicatorImageView;

	@InjectView(R.id.admarvel_view)
	private AdMarvelView adMarvelView;

	@InjectView(R.id.admarvel_container)
	private RelativeLayout adMarvelContainer;

	/**
	 * Null until the first page arrives, and the adapter is set only after that, so list rows
	 * never exist before it.
	 */
	private PodcastListItemProvider provider;

	/**
	 * Several getView calls for the loading row can come before the reply; this flag lets only the
	 * first start a request.
	 */
	private boolean loadingNextPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.podcast_activity);
		titleTextView.setText(getIntent().getStringExtra("nxt_scrn_title"));
		headerBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position equal to the item count is the loading row and opens nothing.
				if (position < provider.listGetItems().size()) {
					openItem(provider.listGetItems().get(position));
				}
			}
		});
		showIndicator(indicatorImageView);
		// NavigationReceiver puts the list URL under PlaylistActivity's key.
		load(getIntent().getStringExtra(PlaylistActivity.NXT_SCRN_URL));
	}

	private void load(String url) {
		mirabexHttpUtils.get(Podcast.class, url, handlerWrapper, new PageCallback() {
			@Override
			public void onReady(Podcast data) {
				// provider must be set before initializeAdBanner, because the empty banner cache
				// makes it ask createAdBannerProperties, which reads provider.
				provider = data;
				hideIndicator(indicatorImageView);
				GoogleAnalytics.sendScreenName(PodcastActivity.this, provider.listPageName());
				initializeAdBanner();
				listView.setAdapter(new ListAdapter());
			}
		});
	}

	private void loadNextPage(final BaseAdapter adapter) {
		if (loadingNextPage) {
			return;
		}
		loadingNextPage = true;
		mirabexHttpUtils.get(Podcast.class, provider.listGetNextListUrl(), handlerWrapper, new PageCallback() {
			@Override
			public void onReady(Podcast data) {
				loadingNextPage = false;
				// The same provider object grows, so the existing adapter shows the new rows after
				// notifyDataSetChanged.
				provider.listCopy(data);
				// Clearing the cache makes the next banner request take the properties from
				// provider again after the merge.
				requestPropertiesCache = null;
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void openItem(PodcastListItem item) {
		// This text equals NavigationReceiver.SLIDER_OR_CURRENT_MASTER_ITEM_CLICKED, so the
		// receiver reads action_type, action_url and line2.
		Intent intent = new Intent("com.mirabex.WHHHFM.sliderOrCurrentMasterItemClicked");
		intent.putExtra("action_type", item.listGetViewType());
		intent.putExtra("action_url", item.listGetNextScreenUrl());
		// line1 becomes the podcast name when the destination is an episode; line2 becomes the
		// next screen's title.
		intent.putExtra("line1", item.listGetTitle());
		intent.putExtra("line2", item.listGetTitle());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	protected AdRequestProperties createAdBannerProperties() {
		// Before the first page arrives, the main screen's stored banner is used.
		return provider != null ? provider.listGetAdProperties() : super.createAdBannerProperties();
	}

	@Override
	protected AdMarvelView getAdMarvelView() {
		return adMarvelView;
	}

	@Override
	protected ViewGroup getAdBannerContainer() {
		return adMarvelContainer;
	}

	/**
	 * A failed page shows the connection error.
	 */
	private abstract class PageCallback implements DataCallback<Podcast> {

		@Override
		public void onError(Exception exception) {
			// Clearing the flag lets the loading row start a new request the next time it is
			// drawn.
			loadingNextPage = false;
			hideIndicator(indicatorImageView);
			Toast.makeText(PodcastActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onTimeout(SocketTimeoutException exception) {
			onError(exception);
		}
	}

	/**
	 * The page's rows, and a last row that loads the next page until the list ends.
	 */
	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// For example, 20 items on a list that has not ended give 21 rows, and row 20 is the
			// loading row.
			return provider.listGetItems().size() + (provider.listIsEol() ? 0 : 1);
		}

		@Override
		public Object getItem(int position) {
			// Null marks the loading row for getView.
			return position < provider.listGetItems().size() ? provider.listGetItems().get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Both text views are set on every call, so a recycled row shows no text from its
			// earlier use.
			View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.podcast_list_item, parent, false);
			TextView title = (TextView) view.findViewById(R.id.podcast_item_title);
			TextView description = (TextView) view.findViewById(R.id.podcast_item_description);
			PodcastListItem item = (PodcastListItem) getItem(position);
			if (item != null) {
				title.setText(item.listGetTitle());
				description.setText(item.listGetDescription());
			} else {
				title.setText(R.string.loading_indicator);
				description.setText("");
				// Showing the loading row is what fetches the next page.
				loadNextPage(this);
			}
			return view;
		}
	}
}
