/*
 * Stand-in for the hacknife wifimanager library's connection listener (a fork of a
 * library once on JCenter, which no registry serves now).
 */
package com.hacknife.wifimanager;

public interface OnWifiConnectListener {
    void onConnectChanged(boolean isConnected);
}
