package com.zm.common;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: the one in front is readable from anywhere as
 * BaseActivity.activity, getActivity() or getContext().
 */
public class BaseActivity extends AppCompatActivity {
    public static AppCompatActivity activity;

    public static AppCompatActivity getActivity() {
        return activity;
    }

    public static Context getContext() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume, so returning to an older activity makes it current again.
        activity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when the destroyed activity is still the current one, since a newer one may
        // already have replaced it.
        if (activity == this) {
            activity = null;
        }
    }
}
