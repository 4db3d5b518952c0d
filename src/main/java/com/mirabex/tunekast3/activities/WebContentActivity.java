/*
 * Web page screen that supplies BaseWebActivity with its layout, web view id, back button as the
 * close control, and the URL from the content_url extra. It also shows a header title from the
 * content_title extra, and hands its ad view and container to the base class for the banner.
 */
package com.mirabex.tunekast3.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.admarvel.android.ads.AdMarvelView;
import com.mirabex.tunekast3.R;

import roboguice.inject.InjectView;

public class WebContentActivity extends BaseWebActivity {
    @InjectView(R.id.header_title_textview)
    private TextView headerTextView;

    @InjectView(R.id.admarvel_view)
    private AdMarvelView adMarvelView;

    @InjectView(R.id.admarvel_container)
    private RelativeLayout adMarvelContainer;

    private String title;

    @Override
    protected int getWebViewId() {
        return R.id.content;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_content_layout;
    }

    @Override
    protected String getUrlFromIntent() {
        return getIntent().getStringExtra("content_url");
    }

    @Override
    protected Integer getCloseButtonViewId() {
        return R.id.header_back_button;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title comes from its own extra and is shown unchanged in the header.
        title = getIntent().getStringExtra("content_title");
        headerTextView.setText(title);

        // Runs after super.onCreate. The banner uses the view and container returned by
        // getAdMarvelView and getAdBannerContainer.
        initializeAdBanner();
    }

    @Override
    protected void setupWebViewBeforeLoadUrl() {
        super.setupWebViewBeforeLoadUrl();

        // The base setup runs first, so DOM storage and the transparent background are added on
        // top of its settings before the URL loads.
        webView.getSettings().setDomStorageEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected AdMarvelView getAdMarvelView() {
        return adMarvelView;
    }

    @Override
    protected ViewGroup getAdBannerContainer() {
        return adMarvelContainer;
    }
}
