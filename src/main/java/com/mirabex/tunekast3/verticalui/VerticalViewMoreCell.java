/*
 * Turns a tap on a list cell into a local broadcast that another component uses to open a
 * follow-up screen. initialize wires the click listener and styles the label. The setters fill the
 * fields the listener reads at tap time, and clearBlockData empties them so the cell can be bound
 * again. The listener first checks the content type of the page that owns the bound block: weather
 * and traffic pages take their target URL from the station profile, and every other case sends the
 * cell's own url, destType and line1.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mirabex.tunekast3.R;

import java.io.Serializable;

/**
 * Cell that opens a "view more" screen by broadcasting a menu-item click; its fields but
 * nextScreenTitle are reset to empty strings or null by clearBlockData.
 */
public class VerticalViewMoreCell extends VerticalItemView {
    private String url = "";
    private String destType = "";
    private String line1 = "";
    private String line2 = "";
    private String imgUrl = "";
    private String imgMd5 = "";
    private String nextScreenTitle = "";
    private Serializable extendedData;

    public VerticalViewMoreCell(Context context) {
        super(context);
    }

    public VerticalViewMoreCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewMoreCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize() {
        // The listener below reads the inherited data and controller fields only when the cell is
        // tapped, so they need to be set by then, not when this runs.
        super.initialize();

        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Weather
                if (data != null && (data.getBlock().getPage().getContentTypeId() == BlockController.BlockContentTypes.ID_RSS_WEATHER)) {
                    // Reached when the bound block's page has the weather content type; the URL
                    // comes from the station profile and the title from nextScreenTitle, so url
                    // and destType are not used here.
                    Intent intent = new Intent();
                    intent.setAction("com.mirabex.WHHHFM.menuItemClicked");
                    intent.putExtra("com.mirabex.WHHHFM.menuItemExtras", "Weather");
                    intent.putExtra("nxt_scrn_url", controller.getMainActivity().getStationProfile().getWeatherUrl());
                    intent.putExtra("nxt_scrn_title", nextScreenTitle);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                } else if (data != null && (data.getBlock().getPage().getContentTypeId() == BlockController.BlockContentTypes.ID_RSS_TRAFFIC)) {
                // Traffic
                    Intent intent = new Intent();
                    // Same broadcast as the weather branch, but with the traffic URL and the fixed
                    // Traffic extra.
                    intent.setAction("com.mirabex.WHHHFM.menuItemClicked");
                    intent.putExtra("com.mirabex.WHHHFM.menuItemExtras", "Traffic");
                    intent.putExtra("nxt_scrn_url", controller.getMainActivity().getStationProfile().getTrafficUrl());
                    intent.putExtra("nxt_scrn_title", nextScreenTitle);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                } else {
                    // Taken when data is null or the page type is neither weather nor traffic; the
                    // title sent here is line1, not nextScreenTitle.
                    Intent intent = new Intent();
                    intent.setAction("com.mirabex.WHHHFM.menuItemClicked");
                    intent.putExtra("com.mirabex.WHHHFM.menuItemExtras", destType);
                    intent.putExtra("nxt_scrn_url", url);
                    intent.putExtra("nxt_scrn_title", line1);
                    intent.putExtra("view_type", url);
                    // The extended extra is added only when set, so receivers must handle it being
                    // absent.
                    if (extendedData != null) {
                        intent.putExtra("EXTENDED_DATA", extendedData);
                    }
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
            }
        });

        // The label view must exist in this cell's layout by now, otherwise findViewById returns
        // null and setTypeface throws.
        TextView moreTextView = (TextView)findViewById(R.id.vertical_view_more_label);
        moreTextView.setTypeface(controller.getCopperplateFont(), Typeface.BOLD);
    }

    public void setExtendedData(Serializable extendedData) {
        this.extendedData = extendedData;
    }

    public Serializable getExtendedData() {
        return this.extendedData;
    }

    public String getUrl() {
        return url;
    }

    public void setNextScreenTitle(String nextScreenTitle) {
        this.nextScreenTitle = nextScreenTitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDestType() {
        return destType;
    }

    public void setDestType(String destType) {
        this.destType = destType;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getImgMd5() {
        return imgMd5;
    }

    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public void clearBlockData() {
        super.clearBlockData();
        url = "";
        destType = "";
        line1 = "";
        line2 = "";
        imgUrl = "";
        imgMd5 = "";
        // nextScreenTitle is left as it is, so a title set earlier still reaches the weather and
        // traffic broadcasts after a reset.
        extendedData = null;
    }
}
