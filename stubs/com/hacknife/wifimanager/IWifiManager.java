/*
 * Stand-in for the hacknife wifimanager library's manager interface (a fork of a
 * library once on JCenter, which no registry serves now).
 */
package com.hacknife.wifimanager;

import com.hacknife.wifimanager.data.Wifi;

import java.util.List;

public interface IWifiManager {
    boolean isOpened();

    /** True when Wi-Fi is on or was switched on. */
    boolean openWifi();

    void scanWifi();

    /** The networks of the last scan, the connected one first, then by signal strength. */
    List<Wifi> getWifi();

    boolean connectEncryptWifi(Wifi wifi, String password);

    boolean connectSavedWifi(Wifi wifi);

    boolean connectOpenWifi(Wifi wifi);

    void setOnWifiChangeListener(OnWifiChangeListener listener);

    void setOnWifiConnectListener(OnWifiConnectListener listener);

    void setOnWifiStateChangeListener(OnWifiStateChangeListener listener);

    /** Unregisters the broadcast receivers. */
    void destroy();
}
