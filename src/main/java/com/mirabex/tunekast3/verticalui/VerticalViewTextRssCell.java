/*
 * A text-only RSS cell that shows a loading image until its content is ready, then up to three
 * lines of text, and whose tap broadcasts a video episode or web page request. initialize finds
 * the views, sets the default alignment and starts in the loading state, so callers switch loading
 * off with setIsLoading(false) once text arrives. Tap handling reads url, source, guid and
 * nextScreenTitle as the setters left them, and clearBlockData blanks those and hides the text
 * again.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.views.EllipsizingTextView;

public class VerticalViewTextRssCell extends VerticalItemView {
    private String url = "";
    private String nextScreenTitle = "";
    private String source = "";
    private String guid = "";

    private EllipsizingTextView contentView;
    private ImageView loadingImage;

    public VerticalViewTextRssCell(Context context) {
        super(context);
    }

    public VerticalViewTextRssCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewTextRssCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize() {
        super.initialize();

        loadingImage = (ImageView) findViewById(R.id.vertical_view_rss_loading);
        contentView = (EllipsizingTextView) findViewById(R.id.vertical_view_rss_content);
        contentView.setMaxLines(3);

        // LAYOUT_ALIGN_UNKNOWN reaches the default case of setTextAlign, which gives left-aligned,
        // vertically centred text.
        setTextAlign(PageMaster.LAYOUT_ALIGN_UNKNOWN);

        // The cell starts with the loading image shown and the text INVISIBLE, so the text keeps
        // its space in the layout while hidden.
        setIsLoading(true);

        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("com.mirabex.WHHHFM.sliderOrCurrentMasterItemClicked");
                // This first action_type is a fallback; both branches below put their own
                // action_type, which replaces it because Intent extras keep only the last value
                // for a key.
                intent.putExtra("action_type", "web1");

                // Same rule as the image RSS cell: a video episode is sent only for source
                // "youtube" in any case with a non-empty guid, but unlike that cell no image
                // extras are sent.
                if (!TextUtils.isEmpty(source) && "youtube".equalsIgnoreCase(source) && !TextUtils.isEmpty(guid)) {
                    intent.putExtra("action_type", "video_episode");
                    intent.putExtra("line2", nextScreenTitle);
                    intent.putExtra("action_url", url);
                    intent.putExtra("action_guid", guid);
                } else {
                    intent.putExtra("action_type", "web1");
                    intent.putExtra("action_url", url);
                    intent.putExtra("line2", nextScreenTitle);
                }

                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });
    }

    public String getNextScreenTitle() {
        return nextScreenTitle;
    }

    public void setNextScreenTitle(String nextScreenTitle) {
        if (TextUtils.isEmpty(nextScreenTitle)) {
            // Unlike the image RSS cell there is no weather default; any null or empty title
            // becomes the generic default string.
            this.nextScreenTitle = getContext().getString(R.string.default_title_for_rss_view_cell);
        } else {
            this.nextScreenTitle = nextScreenTitle;
        }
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

    /**
     * Turning loading off makes the content VISIBLE even if setContentText hid it with GONE for
     * empty text earlier, so the order of calls decides the final state.
     */
    public void setIsLoading(boolean isLoading) {
        if (isLoading) {
            loadingImage.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.GONE);
        }
    }

    public TextView getContentView() {
        return contentView;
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

    /**
     * Sets the text without touching visibility, unlike setContentText, so hidden content stays
     * hidden.
     */
    public void setText(String text) {
        contentView.setText(text);
    }

    public ImageView getLoadingImage() {
        return loadingImage;
    }

    public void setTextAlign(int pageMasterTextAlign) {
        // Unknown alignment values fall back to the same left, vertically centred gravity as
        // LAYOUT_ALIGN_LEFT.
        switch (pageMasterTextAlign) {
            case PageMaster.LAYOUT_ALIGN_LEFT:
                contentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case PageMaster.LAYOUT_ALIGN_CENTER:
                contentView.setGravity(Gravity.CENTER);
                break;
            case PageMaster.LAYOUT_ALIGN_RIGHT:
                contentView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            default:
                contentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
        }
    }

    @Override
    public void clearBlockData() {
        super.clearBlockData();

        contentView.setText("");
        url = "";
        source = "";
        guid = "";
        nextScreenTitle = "";
        controller.refreshImageBackground(loadingImage);
        // The text goes back to INVISIBLE as in the loading state; for the loading image only its
        // background is refreshed, and its visibility stays as it was.
        contentView.setVisibility(View.INVISIBLE);
    }

    public void setContentStyle(int viewStyle) {
        // As in the image RSS cell, only style 1 uses the large size, and all other values use the
        // small one.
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
