package com.mirabex.tunekast3.models;

import android.text.TextUtils;

import com.mirabex.tunekast3.verticalui.BlockController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One block of the page master. The layout fields hold the values as received; the content type
 * id, style and align are derived from them by parseProperties.
 */
public class PageMasterItem implements Serializable {

	private static final long serialVersionUID = -1650973264718203549L;

	private String layoutNxtScrnTitle;
	private String layoutTitle;
	private String layoutTitleImageUrl;
	private String layoutTitleImageMd5;
	private String layoutContent;
	private String layoutStyle;
	private String layoutAlign;
	private int layoutPoll;
	private int layoutPauseDuration;
	private String layoutPollUrl;
	/**
	 * Both url lists start empty and no shown setter replaces them, so their getters never return
	 * null.
	 */
	private List<String> layoutPollUrls = new ArrayList<String>();
	private String layoutMoreUrl;
	private List<String> layoutMoreUrls = new ArrayList<String>();
	private String layoutMoreDest;

	/**
	 * These defaults hold until parseProperties runs: ID_UNKNOWN, style 0 and
	 * LAYOUT_ALIGN_UNKNOWN. The layout setters never update the derived fields, so parseProperties
	 * must run again after any of them changes.
	 */
	private int contentTypeId = BlockController.BlockContentTypes.ID_UNKNOWN;
	private int style;
	private int align = PageMaster.LAYOUT_ALIGN_UNKNOWN;

	/**
	 * Derives the content type id from layoutContent, the style from layoutStyle (0 when not a
	 * number) and the align from layoutAlign, compared with PageMaster.TEXT_ALIGN_* ignoring case
	 * (LAYOUT_ALIGN_UNKNOWN otherwise).
	 */
	public void parseProperties() {
		contentTypeId = BlockController.BlockContentTypes.getIdByName(layoutContent);

		// Reset first, so a later call with an empty layoutStyle does not keep the previous
		// number.
		style = 0;
		if (!TextUtils.isEmpty(layoutStyle)) {
			try {
				// Trimmed, so " 12 " gives 12. "12px", or a number beyond the int range, throws
				// and gives 0.
				style = Integer.parseInt(layoutStyle.trim());
			} catch (NumberFormatException e) {
				style = 0;
			}
		}

		// The constant is the receiver, so a null layoutAlign makes every comparison false and
		// ends as LAYOUT_ALIGN_UNKNOWN.
		if (PageMaster.TEXT_ALIGN_LEFT.equalsIgnoreCase(layoutAlign)) {
			align = PageMaster.LAYOUT_ALIGN_LEFT;
		} else if (PageMaster.TEXT_ALIGN_CENTER.equalsIgnoreCase(layoutAlign)) {
			align = PageMaster.LAYOUT_ALIGN_CENTER;
		} else if (PageMaster.TEXT_ALIGN_RIGHT.equalsIgnoreCase(layoutAlign)) {
			align = PageMaster.LAYOUT_ALIGN_RIGHT;
		} else {
			align = PageMaster.LAYOUT_ALIGN_UNKNOWN;
		}
	}

	public int getContentTypeId() {
		return contentTypeId;
	}

	public int getStyle() {
		return style;
	}

	public int getAlign() {
		return align;
	}

	public String getLayoutNxtScrnTitle() {
		return layoutNxtScrnTitle;
	}

	public void setLayoutNxtScrnTitle(String layoutNxtScrnTitle) {
		this.layoutNxtScrnTitle = layoutNxtScrnTitle;
	}

	public String getLayoutTitle() {
		return layoutTitle;
	}

	public void setLayoutTitle(String layoutTitle) {
		this.layoutTitle = layoutTitle;
	}

	public void setLayoutTitleImageUrl(String layoutTitleImageUrl) {
		this.layoutTitleImageUrl = layoutTitleImageUrl;
	}

	public void setLayoutTitleImageMd5(String layoutTitleImageMd5) {
		this.layoutTitleImageMd5 = layoutTitleImageMd5;
	}

	public String getLayoutContent() {
		return layoutContent;
	}

	public void setLayoutContent(String layoutContent) {
		this.layoutContent = layoutContent;
	}

	public void setLayoutStyle(String layoutStyle) {
		this.layoutStyle = layoutStyle;
	}

	public void setLayoutAlign(String layoutAlign) {
		this.layoutAlign = layoutAlign;
	}

	/**
	 * Seconds between two loads of the block's content; 0 loads it once.
	 */
	public int getLayoutPoll() {
		return layoutPoll;
	}

	public void setLayoutPoll(int layoutPoll) {
		this.layoutPoll = layoutPoll;
	}

	public void setLayoutPauseDuration(int layoutPauseDuration) {
		this.layoutPauseDuration = layoutPauseDuration;
	}

	public String getLayoutPollUrl() {
		return layoutPollUrl;
	}

	public void setLayoutPollUrl(String layoutPollUrl) {
		this.layoutPollUrl = layoutPollUrl;
	}

	/**
	 * The live list; the parser appends to it.
	 */
	public List<String> getLayoutPollUrls() {
		return layoutPollUrls;
	}

	public void setLayoutMoreUrl(String layoutMoreUrl) {
		this.layoutMoreUrl = layoutMoreUrl;
	}

	/**
	 * The live list; the parser appends to it.
	 */
	public List<String> getLayoutMoreUrls() {
		return layoutMoreUrls;
	}

	/**
	 * layoutMoreUrl when not empty, else the first non-empty entry of layoutMoreUrls, else "".
	 */
	public String getAnyLayoutMoreUrl() {
		// TextUtils.isEmpty treats null and "" alike, so neither one stops the fallback to the
		// list.
		if (!TextUtils.isEmpty(layoutMoreUrl)) {
			return layoutMoreUrl;
		}
		for (String url : layoutMoreUrls) {
			if (!TextUtils.isEmpty(url)) {
				return url;
			}
		}
		// Returns "" rather than null, so callers can use the result without a null check.
		return "";
	}

	public String getLayoutMoreDest() {
		return layoutMoreDest;
	}

	public void setLayoutMoreDest(String layoutMoreDest) {
		this.layoutMoreDest = layoutMoreDest;
	}
}
