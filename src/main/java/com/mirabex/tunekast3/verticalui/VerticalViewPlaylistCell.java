/*
 * A cell showing a title and an image that, when tapped, either switches to another station or
 * broadcasts the item's action details for another component to open. Callers fill the fields
 * through the setters before a tap. contentType decides which path the click takes, and
 * clearBlockData blanks the views and fields so the cell can be reused.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirabex.tunekast3.R;
import com.axhive.logging.LogFactory;

public class VerticalViewPlaylistCell extends VerticalItemView {
    private String url = "";
    private String destType = "";
    private String viewText = "";
    private String nextScreenTitle = "";
    private String imgUrl = "";
    private String imgMd5 = "";
    private ImageView imageView;
    private TextView titleView;
    private int contentType;
    private Bundle additionalIntentParameters;

    public VerticalViewPlaylistCell(Context context) {
        super(context);
    }

    public VerticalViewPlaylistCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewPlaylistCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize() {
        super.initialize();

        // Both views are looked up once here; setTitleText, getImageView and clearBlockData use
        // them, so those must not be called before initialize.
        titleView = (TextView) findViewById(R.id.vertical_view_playlist_title);
        imageView = (ImageView) findViewById(R.id.vertical_view_playlist_image);

        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Multistations
                if (contentType == BlockController.BlockContentTypes.ID_MULTISTATION && controller.getChangeMultistationHelper().isMultistation()) {
                    // Only taken when contentType is the multistation type and the helper reports
                    // a multistation setup; url then holds a numeric station id, e.g. "42"
                    // switches to station 42.
                    try {
                        int stationId = Integer.parseInt(url);
                        controller.getChangeMultistationHelper().ChangeStationTo(getContext(), controller.getHandler(), stationId);
                    } catch (Exception ignored) {
                        // A url such as "abc" throws NumberFormatException, which is logged and
                        // swallowed, so the tap does nothing and no broadcast is sent.
                        LogFactory.get().e(VerticalViewPlaylistCell.class, "Fail to parse next station id");
                    }
                } else {
                    // Any other content type, or a setup that is not multistation, sends the
                    // stored fields under the slider/current-master action; line1 carries viewText
                    // and line2 carries the next screen title.
                    Intent intent = new Intent();
                    intent.setAction("com.mirabex.WHHHFM.sliderOrCurrentMasterItemClicked");
                    intent.putExtra("action_type", destType);
                    intent.putExtra("action_url", url);
                    intent.putExtra("img_url", imgUrl);
                    intent.putExtra("img_md5", imgMd5);
                    intent.putExtra("line1", viewText);
                    intent.putExtra("line2", nextScreenTitle);

                    if (additionalIntentParameters != null)
                        intent.putExtras(additionalIntentParameters);

                    // Extras from additionalIntentParameters were copied after the standard ones,
                    // so a key such as action_url in that bundle replaces the value set above.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
            }
        });
    }

    public void setAdditionalIntentParameters(Bundle additionalIntentParameters) {
        this.additionalIntentParameters = additionalIntentParameters;
    }

    public void setTitleText(String text) {
        // Null or empty text hides the title with GONE so it takes no space; any other text shows
        // it.
        if (TextUtils.isEmpty(text)) {
            titleView.setVisibility(View.GONE);
            titleView.setText("");
        } else {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDestType(String destType) {
        this.destType = destType;
    }

    public void setViewText(String viewText) {
        this.viewText = viewText;
    }

    public void setNextScreenTitle(String nextScreenTitle) {
        this.nextScreenTitle = nextScreenTitle;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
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

        titleView.setText("");
        controller.refreshImageBackground(imageView);
        url = "";
        destType = "";
        viewText = "";
        nextScreenTitle = "";
        imgUrl = "";
        if (additionalIntentParameters != null) {
            // clear() empties the Bundle object itself, so a caller still holding the same Bundle
            // sees it emptied as well.
            additionalIntentParameters.clear();
            additionalIntentParameters = null;
        }
        imgMd5 = "";
    }
}
