/*
 * Shows a page in a WebView and closes by first swapping in a blank page. onCreate builds the
 * screen through overridable hooks (layout, view id, client, address, close button id). onResume
 * loads the address and starts the auto-close timer, and any key or touch restarts it. onPause
 * shows the default HTML page. Back and the close button call loadEmptyPageAndClose, which sets a
 * flag and loads that page; when the load finishes, the client's onPageFinished sees the flag and
 * posts finish().
 */
package com.mirabex.tunekast3.activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.UriContentController;
import com.axhive.logging.LogFactory;

import roboguice.inject.InjectView;

public class BaseWebActivity extends BaseAdActivity
{
    public final static String CONTENT_URL = "content_url";
    public final static String CONTENT_SHOW_SHARE = "content_url_share";
    public final static String CONTENT_TITLE = "content_title";

    @InjectView(R.id.indicator_image_view)
    protected ImageView indicatorImageView;

    protected View closeButtonView;

    protected UriContentController uriReslover;
    protected WebView webView;

    protected String url;

    /**
     * Set by loadEmptyPageAndClose and cleared in onPageFinished; while it is true, the next
     * finished load ends the activity instead of hiding the indicator.
     */
    protected boolean needCloseAfterEptyPageLoaded = false;

    protected int getLayoutId()
    {
        return R.layout.web_info;
    }

    /**
     * Subclasses override this to supply the address; the result is stored in url and loaded again
     * on every onResume.
     */
    protected String getUrlFromIntent()
    {
        return "";
    }

    protected int getWebViewId()
    {
        return R.id.web_info_content;
    }

    /**
     * An override should extend CallbackWebViewClient, or a close request never finishes the
     * activity and the indicator is never shown or hidden.
     */
    protected WebViewClient createWebViewClient()
    {
        return new CallbackWebViewClient();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set before setContentView so the window is accelerated before its content is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(getLayoutId());

        // Needs the layout from setContentView; if the id is missing, findViewById returns null
        // and the next line throws.
        webView = (WebView) findViewById(getWebViewId());
        webView.setWebViewClient(createWebViewClient());

        url = getUrlFromIntent();

        LogFactory.get().i(getClass(),
                "onCreate: url = " + ((url == null) ? "<null>" : url));

        uriReslover = new UriContentController(false, false, true,
                null, null, null, null);

        // Settings are applied here, before the first loadUrl in onResume.
        setupWebViewBeforeLoadUrl();

        setCloseButtonListener();
    }

    /**
     * An override that returns null skips the lookup, and no close listener is attached.
     */
    protected Integer getCloseButtonViewId()
    {
        return R.id.web_info_close;
    }

    protected void setCloseButtonListener(){
        if(getCloseButtonViewId()!=null){
            closeButtonView = findViewById(getCloseButtonViewId());
        }

        // Also null when the layout has no view with that id.
        if(closeButtonView!=null){
            closeButtonView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    loadEmptyPageAndClose();
                }
            });
        }
    }

    protected void setupWebViewBeforeLoadUrl()
    {
        webView.setBackgroundColor(Color.WHITE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            LogFactory.get().i(getClass(), "Set compatible mixed content mode");
            // Lets pages loaded over https show http images and media, while http scripts stay
            // blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
    }

    /**
     * The address is passed through testingHelper.prepareTestData, and the value it returns is
     * what loads; links the resolver leaves unhandled go through here too.
     */
    protected void loadUrl(String url)
    {
        webView.loadUrl(testingHelper.prepareTestData(7100, url, this));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Loads on every resume, because onPause replaced the page with the default HTML.
        loadUrl(url);
        autoCloseController.startTimer();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Any key or touch input restarts the auto-close countdown.
        autoCloseController.reset();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        autoCloseController.reset();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The flag is false here, so when this load finishes the indicator is hidden and the
        // activity stays open.
        webView.loadData(getString(R.string.default_html_page), "text/html; charset=utf-8", "utf-8");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        webView.stopLoading();
        webView.destroy();
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so finishing waits until the blank page has loaded.
        autoCloseController.reset();
        loadEmptyPageAndClose();
    }

    protected void loadEmptyPageAndClose()
    {
        needCloseAfterEptyPageLoaded = true;
        webView.loadData(getString(R.string.default_html_page), "text/html; charset=utf-8", "utf-8");
    }

    protected class CallbackWebViewClient extends WebViewClient
    {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            showIndicator(indicatorImageView);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // The empty page has loaded after a close request, so the activity can finish now
            if (needCloseAfterEptyPageLoaded)
            {
                needCloseAfterEptyPageLoaded = false;

                // finish() is posted through handlerWrapper rather than called inside the WebView
                // callback.
                handlerWrapper.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        finish();
                    }
                });
            }
            else
            {
                hideIndicator(indicatorImageView);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // A false result reloads the link through loadUrl; returning true in every case keeps
            // the WebView from navigating on its own.
            if (!uriReslover.resloverUrl(url, BaseWebActivity.this))
            {
                loadUrl(url);
            }

            return true;
        }
    }

}
