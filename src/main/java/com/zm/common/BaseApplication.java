package com.zm.common;

import android.app.Application;

/**
 * Base of the app's Application: keeps the running instance and its package name where every
 * module can read them (BaseApplication.app, getApp(), applicationId).
 */
public class BaseApplication extends Application {
    public static BaseApplication app;
    public static String applicationId;

    public static BaseApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until this onCreate runs. After that it holds the running instance for every
        // module.
        app = this;
        applicationId = getPackageName();
    }
}
