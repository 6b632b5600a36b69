/*
 * Stand-in for the hacknife wifimanager library's scan listener (a fork of a library
 * once on JCenter, which no registry serves now).
 */
package com.hacknife.wifimanager;

import com.hacknife.wifimanager.data.Wifi;

import java.util.List;

public interface OnWifiChangeListener {
    void onWifiChanged(List<Wifi> wifis);
}
