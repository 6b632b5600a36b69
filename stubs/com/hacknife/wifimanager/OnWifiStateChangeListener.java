/*
 * Stand-in for the hacknife wifimanager library's Wi-Fi state listener (a fork of a
 * library once on JCenter, which no registry serves now).
 */
package com.hacknife.wifimanager;

public interface OnWifiStateChangeListener {
    void onStateChanged(WifiState state);
}
