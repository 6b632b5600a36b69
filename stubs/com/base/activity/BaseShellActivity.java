/*
 * Stand-in for the push SDK's notification-open activity base (com.base.activity), which no
 * registry serves. A push tap opens it; it hands over to the app's launcher and closes.
 */
package com.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BaseShellActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            startActivity(launch);
        }
        finish();
    }
}
