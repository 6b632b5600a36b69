/*
 * Stand-in for the private cp SDK's permission helper, which no registry serves.
 */
package com.cp.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionUtils {
    private static Context appContext;

    private PermissionUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean hasPermission(Context context, String permission) {
        Context c = context != null ? context : appContext;
        return ContextCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
