package com.mirabex.tunekast3.activities;

import android.content.res.Configuration;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.mirabex.tunekast3.R;

import roboguice.inject.InjectView;

/**
 * Full-screen web view for the "content_url" extra, with no close button. YouTube links that carry
 * a video id are shown in an embedded player.
 */
public class FullScreenWebActivity extends BaseWebActivity {

    @InjectView(R.id.full_screen_container)
    private ViewGroup fullScreenLayout;

    @Override
    protected int getWebViewId() {
        return R.id.web_controls_content;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.full_screen_web_activity;
    }

    @Override
    protected String getUrlFromIntent() {
        return getIntent().getStringExtra("content_url");
    }

    @Override
    protected Integer getCloseButtonViewId() {
        return null;
    }

    @Override
    protected void onResume() {
        // Cancelled after super.onResume, so the auto-close timer does not run while this screen
        // is shown.
        super.onResume();
        // do not close application
        autoCloseController.cancelTimer();
    }

    @Override
protected void setupWebViewBeforeLoadUrl() {
    super.setupWebViewBeforeLoadUrl();

    // setMediaPlaybackRequiresUserGesture exists from API 17 only.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        // Enabling autoplay on Android for HTML5
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    // Add ChromeClient (required for YouTube)
    // The WebChromeClient class is a class to handle one-time events
    // that would generally require GUI intervention that should
    // be added to the WebView. That could, for example, be to display
    // a file picker. The WebViewClient provides analogous hooks
    // for other repeatable events. If you don't set a WebChromeClient,
    // these one-time events will simply be ignored.
    webView.setWebChromeClient(new WebChromeClient());
}

    @Override
protected void loadUrl(String url) {
    Uri uri = Uri.parse(url);
    // Analyze host for "youtube"
    if (uri.getHost() != null && uri.getHost().toLowerCase().contains("youtube")) {
        // Replace url with direct content
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
        String videoId = sanitizer.getValue("v");

        if (!TextUtils.isEmpty(videoId)) {
            // Replace url with embedded video player
            final String content = "<html><body style=\"background-color:black; "
                + "width:100%; height:100%; margin: 0; padding: 0; border: 0;\">"
                + "\n    <iframe id=\"ytplayer\" type=\"text/html\"\n"
                + "            style=\"width:97%; height:97%\"\n"
                + "            src=\"http://www.youtube.com/embed/" + videoId
                + "?autoplay=1&fs=0\"\n"
                + "            frameborder=\"0\"/>\n" + "</body></html>";

            webView.loadData(content, "text/html", "utf-8");
        } else {
            // load as usual
            webView.loadUrl(url);
        }
    } else {
        // Load other URLs as usual
        webView.loadUrl(url);
    }
}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The activity don't have to change view
        // preferences when screen orientation changed
        super.onConfigurationChanged(newConfig);
    }
}
