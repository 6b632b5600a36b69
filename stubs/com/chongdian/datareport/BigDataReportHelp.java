/*
 * Stand-in for the maker's private big-data reporting SDK (com.chongdian.datareport), which no
 * registry serves. It has the calls the app makes and writes each event to the log.
 */
package com.chongdian.datareport;

import android.util.Log;

import java.util.List;

public final class BigDataReportHelp {
    private static final String TAG = "BigDataReport";

    private BigDataReportHelp() {
    }

    public static void report(String event, String subEvent, List<String> values) {
        Log.i(TAG, event + "/" + subEvent + " " + values);
    }

    public static void reportBubbleEvent(String event) {
        report("bubble", event, null);
    }

    public static void reportFloatRedPackage(String event) {
        report("float_red_package", event, null);
    }

    public static void reportLoginPage(String event) {
        report("login_page", event, null);
    }

    public static void reportMakeMoney(String event) {
        report("make_money", event, null);
    }

    public static void reportRechargePage(String event, String... extra) {
        report("recharge_page", event, java.util.Arrays.asList(extra));
    }

    public static void reportYunKongEvent(String event, String id) {
        report("yunkong", event, java.util.Collections.singletonList(id));
    }
}
