package com.mirabex.tunekast3.activities;

import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirabex.tunekast3.modules.NielsenHelper;
import com.google.inject.Inject;

/**
 * Web page for the Nielsen opt-out. Its custom-scheme links set the opt-out state or close the
 * screen, and are never loaded.
 */
public class NielsenSetupActivity extends WebContentActivity {

    @Inject
    private NielsenHelper nielsenHelper;

    @Override
    /** {@inheritDoc} */
    protected void setupWebViewBeforeLoadUrl() {
        super.setupWebViewBeforeLoadUrl();

        // Scale view content
        WebSettings webSettings = webView.getSettings();
        // Lets the page fit the screen and be zoomed.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @Override
protected WebViewClient createWebViewClient() {
    return new NielsenWebViewClient();
}

    protected class NielsenWebViewClient extends CallbackWebViewClient {
        protected NielsenWebViewClient() {
            super();
        }

        @Override
        /** {@inheritDoc} */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // parse url, check whether the scheme starts with "nielsen"
            Uri nextUrl = Uri.parse(url);

            // Any scheme starting with "nielsen" is handled here. "nielsenappsdk" is the more
            // specific prefix, tested inside this branch.
            if (nextUrl.getScheme().startsWith("nielsen")) {
                // If the scheme is "nielsenappsdk", this action exits the opt out page,
                // and the rest of the content following the "?" symbol
                // (includes the actual opt out status) takes the user out of the opt out page
                if (nextUrl.getScheme().startsWith("nielsenappsdk")) {
                    //Get the opt out Status from data in URL
                    nielsenHelper.setOptOut(url);
                    //Get Back to the App
                    finish();
                }
                // If the scheme is something other than "nielsenappsdk",
                // then the action is to close the current screen and
                // return to the main page but the opt out status does not change
                else {
                    // Other "nielsen" URLs close the screen only with host "close". Any other host
                    // does nothing and is not loaded.
                    if (nextUrl.getHost().equalsIgnoreCase("close")) {
                        finish();
                    }
                }
            } else {
                // Load other URLs in the web view
                view.loadUrl(url);
            }

            // Always true, so the WebView never loads a URL on its own. Ordinary URLs are loaded
            // explicitly above.
            return true;
        }
    }
}
