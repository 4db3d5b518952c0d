/*
 * Turns an RSS document fetched from the page item's poll URL into a Feed and shows at most three
 * of its items, one list line each. FeedParser builds the Feed, and the polling controller keeps
 * it as the model. getLineCount decides how many lines the block adds, and setupCompleteView fills
 * each line from the item at its index. Item and Feed compare by value, field by field and item by
 * item in order. The page's style and content type pick the image layout or the text layout for
 * every line.
 */
package com.mirabex.tunekast3.verticalui;

import android.text.TextUtils;
import android.widget.AbsListView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.parsers.Parser;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A block of RSS items from the feed at the page item's poll URL, a line each: style 1, weather and
 * traffic show them with their image (VerticalViewRssCell, which opens the weather and traffic
 * pages), other styles as text (VerticalViewTextRssCell).
 */
public class RssBlock extends PolledBlockItem<RssBlock.Feed> {

	public static final int MAX_ITEMS = 3;

	/**
	 * One item of a feed; source "youtube" with a guid is a YouTube video.
	 */
	public static class Item {
		String title;
		String link;
		String guid;
		String source;
		String imageUrl;

		/**
		 * Equality and hash both go through this array, so two items with the same five strings,
		 * nulls included, are equal and hash alike.
		 */
		private String[] fields() {
			return new String[] { title, link, guid, source, imageUrl };
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof Item && Arrays.equals(fields(), ((Item) other).fields());
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(fields());
		}
	}

	public static class Feed {
		final ArrayList<Item> items = new ArrayList<Item>();

		@Override
		public boolean equals(Object other) {
			return other instanceof Feed && items.equals(((Feed) other).items);
		}

		@Override
		public int hashCode() {
			return items.hashCode();
		}
	}

	/**
	 * Reads an RSS 2.0 document's items: title, link, guid, source and the enclosure's URL as the
	 * image. A document that does not parse gives an empty feed.
	 */
	public static class FeedParser implements Parser<Feed> {

		@Override
		public Feed parse(String data) {
			Feed feed = new Feed();
			try {
				// getElementsByTagName searches all descendants, so item elements are found at any
				// depth of the document.
				NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(data)))
						.getElementsByTagName("item");
				for (int i = 0; i < nodes.getLength(); i++) {
					Element element = (Element) nodes.item(i);
					Item item = new Item();
					item.title = text(element, "title");
					item.link = text(element, "link");
					item.guid = text(element, "guid");
					item.source = text(element, "source");
					NodeList enclosure = element.getElementsByTagName("enclosure");
					// Only the first enclosure counts; getAttribute gives an empty string when it
					// has no url attribute.
					item.imageUrl = enclosure.getLength() > 0 ? ((Element) enclosure.item(0)).getAttribute("url") : "";
					feed.items.add(item);
				}
			} catch (Exception e) {
				// Any failure, malformed XML included, is logged; items added before the failure
				// stay in the returned feed.
				LogFactory.get().e(FeedParser.class, "RSS parser error", e);
			}
			return feed;
		}

		private static String text(Element element, String tag) {
			NodeList nodes = element.getElementsByTagName(tag);
			// The first matching descendant wins and its text is trimmed; a missing tag gives an
			// empty string rather than null.
			return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
		}
	}

	@Inject
	private MirabexHttpUtils mirabexHttpUtils;

	@Override
	public void load(String url, int caseOfLoading, DataCallback<Feed> callback) {
		mirabexHttpUtils.get(new FeedParser(), url, controller.getHandler(), callback);
	}

	@Override
	protected int getLineCount() {
		// Before the model arrives, the block takes one line for its loading view; afterwards a
		// feed of 5 items gives 3 lines, and an empty feed gives none.
		return isComplete() ? Math.min(pollingController.getModel().items.size(), MAX_ITEMS) : 1;
	}

	@Override
	public int getType() {
		int content = page.getContentTypeId();
		// Style 1 alone, or a weather or traffic content type alone, is enough to select the image
		// layout.
		boolean withImage = page.getStyle() == 1 || content == BlockController.BlockContentTypes.ID_RSS_WEATHER
				|| content == BlockController.BlockContentTypes.ID_RSS_TRAFFIC;
		return withImage ? BlockTypes.TYPE_RSS : BlockTypes.TYPE_TEXT_RSS;
	}

	@Override
	public VerticalItemView createView(VerticalViewFactory factory, BlockLine blockPosition) {
		UiCalculations calculations = factory.getUiCalculations();
		int width = getNearlyWidth(calculations);
		// Line height is a quarter of the screen width, for example 180 on a 720-wide screen.
		int height = calculations.getScreenWidth() / 4;
		VerticalItemView view = factory.create(getType() == BlockTypes.TYPE_RSS ? R.layout.vertical_view_rss_cell
				: R.layout.vertical_view_text_rss_cell, width, height);
		view.setLayoutParams(new AbsListView.LayoutParams(width, height));
		return view;
	}

	@Override
	protected void setupCompleteView(BlockLine blockPosition, VerticalItemView view) {
		Item item = pollingController.getModel().items.get(blockPosition.getIndex());
		if (view instanceof VerticalViewRssCell) {
			VerticalViewRssCell cell = (VerticalViewRssCell) view;
			cell.clearBlockData();
			cell.setUrl(item.link);
			cell.setSource(item.source);
			cell.setGuid(item.guid);
			cell.setContentText(item.title);
			cell.setImgUrl(item.imageUrl);
			cell.setNextScreenTitle(page.getLayoutNxtScrnTitle());
			cell.setContentStyle(page.getStyle());
			if (!TextUtils.isEmpty(item.imageUrl)) {
				// The image is requested as a square of the view's height, scaled to that size,
				// with no checksum.
				controller.loadImage(page.getLayoutContent() + blockPosition.getIndex(), item.imageUrl, null, cell.getImageView(),
						controller.getAtlasForViewStyle(page.getStyle()), view.getViewHeight(), view.getViewHeight(), true);
			}
		} else {
			VerticalViewTextRssCell cell = (VerticalViewTextRssCell) view;
			cell.clearBlockData();
			cell.setUrl(item.link);
			cell.setSource(item.source);
			cell.setGuid(item.guid);
			cell.setContentText(item.title);
			cell.setNextScreenTitle(page.getLayoutNxtScrnTitle());
			cell.setTextAlign(page.getAlign());
			cell.setContentStyle(page.getStyle());
			cell.setIsLoading(false);
		}
	}

	@Override
	protected void setupLoadingView(BlockLine blockPosition, VerticalItemView view) {
		view.clearBlockData();
		// Only text cells have a loading state; image cells are just cleared until the model
		// arrives.
		if (view instanceof VerticalViewTextRssCell) {
			((VerticalViewTextRssCell) view).setIsLoading(true);
		}
	}
}
