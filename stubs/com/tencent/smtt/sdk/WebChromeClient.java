/*
 * Stand-in for the Tencent X5 SDK's WebChromeClient (the SDK is not on any registry this build
 * reaches). Set on a com.tencent.smtt.sdk.WebView, it is called from the android.webkit chrome
 * client of the WebView inside it.
 */
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /** Return true to take the request and answer filePathCallback later; false cancels it. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        return false;
    }

    /**
     * Only createIntent; the SDK's also gives accept types and mode.
     */
    public abstract static class FileChooserParams {

        /** An intent that lets the user pick the files the page asked for. */
        public abstract Intent createIntent();

        /** The picked files from a chooser activity's result, or null. */
        public static Uri[] parseResult(int resultCode, Intent data) {
            return android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, data);
        }
    }
}
