/*
 * Stand-in for the private "realization" (keep-alive) SDK, which no registry serves. The app only
 * reads whether it is in the foreground, for its logs.
 */
package com.android.sdk.realization.manager;

public final class RealizationManager {
    public static boolean isForeground;

    private RealizationManager() {
    }
}
