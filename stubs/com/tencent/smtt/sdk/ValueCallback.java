/*
 * Stand-in for the Tencent X5 SDK's ValueCallback (the SDK is not on any registry this build
 * reaches): receives a value later, e.g. the files picked for a page's file chooser.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
