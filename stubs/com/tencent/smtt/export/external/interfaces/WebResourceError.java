/*
 * Stand-in for the Tencent X5 SDK's WebResourceError (the SDK is not on any registry this build
 * reaches): the error a WebViewClient error callback reports.
 */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
    int getErrorCode();

    CharSequence getDescription();
}
