/*
 * A JavaScript interface object for a WebView: once registered, page script can call showToast,
 * and each call shows a short toast through the stored React context.
 */
package com.syvolix.react;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.facebook.react.bridge.ReactContext;

public class WebViewJSObject {
    private ReactContext mReactContext;
    private WebView mWebView;

    public WebViewJSObject(ReactContext reactContext, WebView mWebView) {
        this.mReactContext = reactContext;
        this.mWebView = mWebView;
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mReactContext, toast, Toast.LENGTH_SHORT).show();
    }
}
