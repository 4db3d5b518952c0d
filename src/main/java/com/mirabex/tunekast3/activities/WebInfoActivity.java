/*
 * Minimal web page screen: gives BaseWebActivity its layout, web view id and close button id, plus
 * the URL from the content_url extra.
 */
package com.mirabex.tunekast3.activities;

import com.mirabex.tunekast3.R;

public class WebInfoActivity extends BaseWebActivity {
    @Override
    protected int getWebViewId() {
        return R.id.web_info_content;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_info;
    }

    @Override
    protected String getUrlFromIntent() {
        return getIntent().getStringExtra("content_url");
    }

    @Override
    protected Integer getCloseButtonViewId() {
        return R.id.web_info_close;
    }
}
