package com.brirotix.simonviewapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * The launcher: sets up the licence state, then opens the file browser.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().post(new StartActivityRunnable(this));
    }

    void runStartup() {
        LicenseManager.getInstance().setup(getApplicationContext());
        startActivity(new Intent(this, ImageSelectorActivity.class));
        finish();
    }
}
