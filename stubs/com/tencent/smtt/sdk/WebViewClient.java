/*
 * Stand-in for the Tencent X5 SDK's WebViewClient (the SDK is not on any registry this build
 * reaches). Set on a com.tencent.smtt.sdk.WebView, it is called from the android.webkit client of
 * the WebView inside it.
 */
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebViewClient {

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
