package com.brirotix.simonviewapp;

import android.view.View;

/**
 * The file browser: the file dialog with the ad banner below the list.
 */
abstract class FileBrowserActivity extends FileDialogActivity {

    void loadAd() {
        findViewById(R.id.adView).setVisibility(View.VISIBLE);
    }

    void hideAd() {
        findViewById(R.id.adView).setVisibility(View.GONE);
    }
}
