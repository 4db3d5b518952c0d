/*
 * A cell showing an RSS item's image and up to four lines of text, where a tap broadcasts where to
 * go next. For weather and traffic pages, judged by the content type of the bound block's page,
 * the tap sends a menu-item broadcast with the station profile's weather or traffic URL. Otherwise
 * it sends a slider/current-master broadcast that opens either a video episode or a web page built
 * from url, guid and the image fields. setNextScreenTitle fills in a default title when none is
 * given, and clearBlockData blanks the views and fields for reuse.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.views.EllipsizingTextView;

public class VerticalViewRssCell extends VerticalItemView {
    private String url = "";
    private String source = "";
    private String guid = "";
    private String imgUrl = "";
    private String imgMd5 = "";
    private String nextScreenTitle = "";

    private ImageView imageView;
    private EllipsizingTextView contentView;

    public VerticalViewRssCell(Context context) {
        super(context);
    }

    public VerticalViewRssCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewRssCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize() {
        super.initialize();

        imageView = (ImageView) findViewById(R.id.vertical_view_rss_image);
        contentView = (EllipsizingTextView) findViewById(R.id.vertical_view_rss_content);
        contentView.setMaxLines(4);

        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data != null && (data.getBlock().getPage().getContentTypeId() == BlockController.BlockContentTypes.ID_RSS_WEATHER)) {
                    // Weather
                    Intent intent = new Intent();
                    // In the weather branch url, source and guid are not used, and the destination
                    // comes from the station profile.
                    intent.setAction("com.mirabex.WHHHFM.menuItemClicked");
                    intent.putExtra("com.mirabex.WHHHFM.menuItemExtras", "Weather");
                    intent.putExtra("nxt_scrn_url", controller.getMainActivity().getStationProfile().getWeatherUrl());
                    intent.putExtra("nxt_scrn_title", nextScreenTitle);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                } else if (data != null && (data.getBlock().getPage().getContentTypeId() == BlockController.BlockContentTypes.ID_RSS_TRAFFIC)) {
                    // Traffic
                    Intent intent = new Intent();
                    // Same structure as the weather branch, using the traffic URL and the fixed
                    // Traffic extra.
                    intent.setAction("com.mirabex.WHHHFM.menuItemClicked");
                    intent.putExtra("com.mirabex.WHHHFM.menuItemExtras", "Traffic");
                    intent.putExtra("nxt_scrn_url", controller.getMainActivity().getStationProfile().getTrafficUrl());
                    intent.putExtra("nxt_scrn_title", nextScreenTitle);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                } else {
                    // YouTube items open as video episodes, everything else as a web page
                    Intent intent = new Intent();
                    intent.setAction("com.mirabex.WHHHFM.sliderOrCurrentMasterItemClicked");
                    // A video episode is sent only when source equals "youtube" ignoring case and
                    // guid is non-empty; e.g. source "YouTube" with guid "" still falls through to
                    // the web branch.
                    if (!TextUtils.isEmpty(source) && "youtube".equalsIgnoreCase(source) && !TextUtils.isEmpty(guid)) {
                        intent.putExtra("action_type", "video_episode");
                        intent.putExtra("line2", nextScreenTitle);
                        intent.putExtra("action_url", url);
                        intent.putExtra("action_guid", guid);
                    } else {
                        // Only the web branch also passes imgUrl and imgMd5.
                        intent.putExtra("action_type", "web1");
                        intent.putExtra("action_url", url);
                        intent.putExtra("line2", nextScreenTitle);
                        intent.putExtra("img_url", imgUrl);
                        intent.putExtra("img_md5", imgMd5);
                    }

                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
            }
        });
    }

    public String getNextScreenTitle() {
        return nextScreenTitle;
    }

    public void setNextScreenTitle(String nextScreenTitle) {
        // Null or empty input is replaced by a default string, so the field never ends up empty
        // through this setter.
        if (TextUtils.isEmpty(nextScreenTitle)) {
            // The weather default depends on data, so data must be bound before this is called;
            // while data is still null the generic default is used, even on a weather page.
            if (data != null && (data.getBlock().getPage().getContentTypeId() == BlockController.BlockContentTypes.ID_RSS_WEATHER)) {
                this.nextScreenTitle =  getResources().getString(R.string.weather_title);
            } else {
                this.nextScreenTitle = getContext().getString(R.string.default_title_for_rss_view_cell);
            }
        } else {
            this.nextScreenTitle = nextScreenTitle;
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setContentText(String text) {
        if (TextUtils.isEmpty(text)) {
            contentView.setVisibility(View.GONE);
            contentView.setText("");
        } else {
            contentView.setText(text);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public void clearBlockData() {
        super.clearBlockData();
        contentView.setText("");
        // Hiding with GONE means the text takes no space until setContentText is given non-empty
        // text.
        contentView.setVisibility(View.GONE);
        controller.refreshImageBackground(imageView);
        url = "";
        source = "";
        guid = "";
        // The field is set to "" directly rather than through setNextScreenTitle, so no default
        // title applies until the setter is called again.
        nextScreenTitle = "";
        imgUrl = "";
        imgMd5 = "";
    }

    public void setContentStyle(int viewStyle) {
        // Only style 1 picks the large text size; 2, 3 and any other value all use the small size,
        // which is read in pixels and applied with COMPLEX_UNIT_PX so no further scaling happens.
        switch (viewStyle) {
            case 1:
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.large_text_size));
                break;
            case 2:
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.small_text_size));
                break;
            case 3:
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.small_text_size));
                break;
            default:
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.small_text_size));
                break;
        }
    }
}
