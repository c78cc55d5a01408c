package com.brirotix.simonviewapp;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.brirotix.simonview.viewer.SimonView;

import java.io.File;
import java.util.Arrays;

/**
 * Settings screen: the preferences the viewer and the file browser read, and the default font.
 */
public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    File fontFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        // The fonts to choose from are the TTF and TTC files in the app data's Fonts folder.
        fontFolder = new File(SimonView.getAppDataFolder(), "Fonts");
        String[] fonts = fontFolder.list(new FontFileFilter(this));
        if (fonts == null) {
            fonts = new String[0];
        }
        Arrays.sort(fonts);

        ListPreference fontPreference = (ListPreference) findPreference("pref_default_font");
        fontPreference.setEntries(fonts);
        fontPreference.setEntryValues(fonts);
        String current = SimonView.getDefaultFont();
        if (current != null) {
            fontPreference.setValue(new File(current).getName());
        }
        fontPreference.setSummary(fontPreference.getValue());
        fontPreference.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        SimonView.setDefaultFont(new File(fontFolder, (String) newValue).getAbsolutePath());
        preference.setSummary((String) newValue);
        return true;
    }
}
