/*
 * Shows the about screen: onCreate puts an icon, the title and an up arrow in the action bar and
 * fills the version text from the package manager, and tapping up just finishes the activity.
 */
package com.brirotix.simonviewapp;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends android.support.v7.app.AppCompatActivity {
	@Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setIcon(R.drawable.sviconsm);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
		
		setContentView(R.layout.about_layout);

		TextView text = (TextView) findViewById(R.id.textViewVersion);
		try {
			// The app looks up its own package; if that fails, the version text keeps whatever the
			// layout gave it and only a stack trace is printed.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			text.setText(getString(R.string.about_version, pi.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
