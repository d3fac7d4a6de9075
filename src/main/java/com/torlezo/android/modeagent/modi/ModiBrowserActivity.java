/*
 * Full-screen WebView activity that shows the kiosk browser URL from AccountStore. Other code can
 * reload or close it through a static reference to the running instance. onResume records the
 * instance and calls loadKioskUrl. That method either loads the configured URL, with {external}
 * replaced by the external storage path, or closes the browser. It closes when there is no
 * WebView, when AccountStore disallows the URL, or when SystemUtil.isOsAndroidThings is true.
 * killBrowser finishes the activity, blanks and destroys its WebView, and clears the reference. A
 * long click toggles the action bar, whose menu offers back, forward and reload.
 */
package com.torlezo.android.modeagent.modi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.torlezo.android.libamputils.systemutil.SystemUtil;
import com.torlezo.android.managers.appinstall.AppInstallManager;
import com.torlezo.android.managers.appinstall.IAppInstallManager;
import com.torlezo.android.managers.devicestatus.DeviceStatusManager;
import com.torlezo.android.managers.devicestatus.IDeviceStatusManager;

import kiosk.AccountStore;

import browserres.BrowserViewIds;
import browserres.BrowserLayouts;
import browserres.BrowserMenus;
import browserres.BrowserStrings;

import appcontext.AppContext;

@SuppressLint("SetJavaScriptEnabled")
public class ModiBrowserActivity extends Activity {

    /**
     * The last URL whose page finished loading. loadKioskUrl skips a reload when the configured
     * URL equals it.
     */
    private String currentUrl;
    private final static String TAG = ModiBrowserActivity.class
            .getSimpleName();

    private WebView webView;
    private IDeviceStatusManager deviceStatusManager;
    private IAppInstallManager appInstallManager;

    /**
     * Points to the resumed activity. It is set in onResume, cleared by killBrowser and onDestroy,
     * and null while no browser exists.
     */
    private static ModiBrowserActivity instance = null;

    /**
     * Acts only while an instance exists. Through loadKioskUrl it closes the browser only in the
     * disallowed cases, and otherwise loads the configured URL when it differs from the current
     * page.
     */
    public static void finishIfRunning() {
        if (null != instance) {
            instance.loadKioskUrl();
        }
    }

    private void loadKioskUrl() {

        String kioskModeAppInBrowser = AccountStore
                .getKioskBrowserUrl(this);
        Log.d(TAG, "kioskModeAppInBrowser: " + kioskModeAppInBrowser);

        if (webView == null
                || !AccountStore.isBrowserUrlAllowed(this, kioskModeAppInBrowser)
                || SystemUtil.isOsAndroidThings(this)) {
            killBrowser();
        } else {
            if (kioskModeAppInBrowser.contains("{external}"))
                kioskModeAppInBrowser = kioskModeAppInBrowser.replace("{external}",
                        Environment.getExternalStorageDirectory().getAbsolutePath());

            // currentUrl is set only in onPageFinished, so before the first page finishes, any
            // configured URL is loaded.
            if (!kioskModeAppInBrowser.equals(currentUrl)) {
                webView.loadUrl(kioskModeAppInBrowser);
            }
        }


    }


    /**
     * Finishes the activity, then loads about:blank and destroys the WebView before dropping the
     * static reference. Any exception is swallowed, and the log line is written even when no
     * instance existed.
     */
    public static void killBrowser() {
        try {
            if (null != instance) {
                instance.finish();
                if (null != instance.getWebView()) {
                    instance.getWebView().loadUrl("about:blank");
                    instance.destroyWebView();
                }
                instance = null;
            }
            Log.d(TAG, "modibrowser killed");
        } catch (Exception e) {
        }
    }

    /**
     * Leaves webView null, so a later loadKioskUrl closes the browser instead of using a destroyed
     * view.
     */
    public void destroyWebView() {
        if (null != webView)
            webView.destroy();
        webView = null;
    }


    public WebView getWebView() {
        return webView;
    }

    /**
     * The back key does nothing here, so page history is reachable only through the menu.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setTitle(getString(BrowserStrings.browserTitle));
        // Starts in full screen. The action bar is hidden below and shown again only by a long
        // click.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(BrowserLayouts.browser);

        webView = (WebView) findViewById(BrowserViewIds.webView);
        webView.setLongClickable(false);
        // Clearing the cache, disk files included, makes each new activity fetch pages fresh.
        webView.clearCache(true);
        getActionBar().hide();
        // If the bar is hidden, this sets FLAG_FULLSCREEN, clears FLAG_FORCE_NOT_FULLSCREEN and
        // shows the bar. Otherwise it does the reverse and hides the bar. Returning true consumes
        // the long click.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!getActionBar().isShowing()) {
                    getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getActionBar().show();
                } else {
                    getWindow()
                            .addFlags(
                                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getActionBar().hide();
                }
                webView.requestLayout();
                return true;
            }

        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setSaveFormData(true);
        settings.setDomStorageEnabled(true);

        // Pages loaded from file URLs may not use script to reach other file or web origins, even
        // though file access itself is allowed above.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // Example: SDK 17 gets both the autoplay and the plugin settings but not light touch. SDK
        // 18 and up get autoplay, light touch and high render priority.
        if (Build.VERSION.SDK_INT <= 17) {
            settings.setPluginState(PluginState.ON);
        }

        if (Build.VERSION.SDK_INT > 17) {
            settings.setLightTouchEnabled(true);
            settings.setRenderPriority(RenderPriority.HIGH);
        }

        deviceStatusManager = DeviceStatusManager.getInterface(this);
        appInstallManager = AppInstallManager.getInterface(this);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Records the finished URL for the equality check in loadKioskUrl.
                currentUrl = url;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d(TAG, "ErrorCode: " + errorCode + " description: " + description);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                if (null != error) {
                    String message = error.toString();
                    Log.d(TAG, "Received ssl error: " + message);
                    Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_LONG).show();
                } else {
                    Log.d(TAG, "Received ssl error and error is empty");
                }
                // Every SSL error cancels the load, after a toast with the error text when one is
                // available.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every navigation inside this WebView instead of handing it to another app.
                // Returning true marks it as handled.
                view.loadUrl(url);
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(BrowserMenus.browser, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so finishIfRunning and killBrowser do not act on a destroyed
        // activity.
        instance = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Back and forward return true even when there is no history to move through. Reload falls
        // through to the superclass result.
        int itemId = item.getItemId();
        if (itemId == BrowserViewIds.back) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
            return true;
        } else if (itemId == BrowserViewIds.forward) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
            return true;
        } else if (itemId == BrowserViewIds.reload) {
            webView.reload();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before loadKioskUrl so that, when the URL is disallowed, killBrowser finds this
        // instance and closes it.
        instance = this;
        loadKioskUrl();
    }
}
