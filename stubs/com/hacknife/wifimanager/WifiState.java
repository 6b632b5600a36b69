/*
 * Stand-in for the hacknife wifimanager library's Wi-Fi states (a fork of a library
 * once on JCenter, which no registry serves now).
 */
package com.hacknife.wifimanager;

public enum WifiState {
    ENABLING,
    ENABLED,
    DISABLING,
    DISABLED,
    /** An on/off change has completed; sent right after ENABLED or DISABLED. */
    FINISHED,
    UNKNOWN
}
