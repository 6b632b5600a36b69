/*
 * Stand-in for the Tencent X5 SDK's WebResourceRequest (the SDK is not on any registry this build
 * reaches): the request a WebViewClient error callback refers to.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
