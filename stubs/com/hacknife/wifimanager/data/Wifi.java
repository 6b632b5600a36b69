/*
 * Stand-in for the hacknife wifimanager library's network entry (a fork of a library
 * once on JCenter, which no registry serves now). Public fields, so Kotlin reads wifi.SSID.
 */
package com.hacknife.wifimanager.data;

import android.view.View;

public class Wifi {
    /** Shown to the user; the same as SSID. */
    public final String name;
    public final String SSID;
    public final boolean isConnected;
    public final boolean isSaved;
    public final boolean isEncrypt;
    /** An ad shown with this entry in the list, set by the app. */
    public View adView;

    public Wifi(String SSID, boolean isConnected, boolean isSaved, boolean isEncrypt) {
        this.name = SSID;
        this.SSID = SSID;
        this.isConnected = isConnected;
        this.isSaved = isSaved;
        this.isEncrypt = isEncrypt;
    }
}
