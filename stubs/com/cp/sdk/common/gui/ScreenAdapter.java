/*
 * Stand-in for the private cp SDK's screen adapter, which no registry serves: it scales sizes from
 * the design width to the screen. The design width is not known; 750 px is assumed.
 */
package com.cp.sdk.common.gui;

import android.content.Context;

public final class ScreenAdapter {
    private static final int DESIGN_WIDTH = 750;
    private static int screenWidth = DESIGN_WIDTH;

    private ScreenAdapter() {
    }

    public static void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPx(int designPx) {
        return Math.round(designPx * (float) screenWidth / DESIGN_WIDTH);
    }
}
