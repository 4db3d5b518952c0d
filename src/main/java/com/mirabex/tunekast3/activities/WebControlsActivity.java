/*
 * Web page screen with back, forward and reload buttons for the page's history. The base class
 * supplies the web view, the layout, the URL from the content_url extra and the exit button.
 * onCreate wires the buttons straight to WebView navigation. The custom client refreshes the arrow
 * icons each time a resource loads. An arrow uses its selector drawable when the move is possible,
 * and the pressed drawable when it is not.
 */
package com.mirabex.tunekast3.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mirabex.tunekast3.R;

import roboguice.inject.InjectView;

public class WebControlsActivity extends BaseWebActivity {
    @InjectView(R.id.web_controls_reload)
    private ImageView reload;

    @InjectView(R.id.web_controls_forward)
    private ImageView forward;

    @InjectView(R.id.web_controls_back)
    private ImageView back;

    @Override
    protected int getWebViewId() {
        return R.id.web_controls_content;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_controls;
    }

    @Override
    protected String getUrlFromIntent() {
        return getIntent().getStringExtra("content_url");
    }

    @Override
    protected Integer getCloseButtonViewId() {
        return R.id.web_controls_exit;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check keeps a tap at the start of history from doing anything.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });

        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload is always allowed, since it has no history condition.
                webView.reload();
            }
        });
    }

    @Override
    protected WebViewClient createWebViewClient() {
        // Returned to the base class in place of its default client, so the arrow icons stay in
        // step with navigation.
        return new CallbackWebControlsViewClient();
    }

    protected class CallbackWebControlsViewClient extends BaseWebActivity.CallbackWebViewClient {
        protected CallbackWebControlsViewClient() {
            super();
        }

        /**
         * Runs for every resource a page loads, so the icons change soon after each navigation,
         * not only when the page finishes.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (view.canGoForward()) {
                forward.setImageResource(R.drawable.titlebar_arrowright_selector);
            } else {
                // The pressed drawable stands in for a disabled arrow.
                forward.setImageResource(R.drawable.titlebar_arrowright_pressed);
            }
            if (view.canGoBack()) {
                back.setImageResource(R.drawable.titlebar_arrowleft_selector);
            } else {
                back.setImageResource(R.drawable.titlebar_arrowleft_pressed);
            }
        }
    }
}
