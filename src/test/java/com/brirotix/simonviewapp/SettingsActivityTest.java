/*
 * Checks that the settings screen offers and stores what the viewer reads. These are the font
 * files in the app data Fonts folder, the show-properties flag and the About entry, whose intent
 * is replayed into AboutActivity. click finds a preference row by key or title in the activity's
 * list and clicks it, and it fails the test with the key when nothing matches.
 */
package com.brirotix.simonviewapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brirotix.simonview.viewer.SimonView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Matches on key or on shown title, so an entry reached only by its text, such as About, can
     * be clicked too; the row position serves as both position and id.
     */
    static void click(SettingsActivity activity, String key) {
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (key.equals(((android.preference.Preference) item).getKey())
                    || key.equals(String.valueOf(((android.preference.Preference) item).getTitle()))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(key);
    }

    @Test
    public void settingsAreWhatTheCodeReads() throws Exception {
        File fonts = new File(SimonView.getAppDataFolder(), "Fonts");
        fonts.mkdirs();
        // The fixture mixes extension case and adds non-matching files; only a.ttf and b.TTC are
        // expected, in name order, so .otf and .txt are left out and the .TTC match ignores case.
        for (String name : new String[] {"b.TTC", "a.ttf", "c.otf", "readme.txt"})
            new File(fonts, name).createNewFile();

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListPreference font = (ListPreference) activity.findPreference("pref_default_font");
        assertArrayEquals(new CharSequence[] {"a.ttf", "b.TTC"}, font.getEntryValues());
        // Calling the listener directly stands in for picking an entry; it must accept the value
        // and set the viewer's default font to that file's absolute path.
        assertTrue(font.getOnPreferenceChangeListener().onPreferenceChange(font, "b.TTC"));
        assertEquals(new File(fonts, "b.TTC").getAbsolutePath(), SimonView.getDefaultFont());

        // The flag starts false in fresh preferences, and one click on its row must store true.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_show_props", false));
        click(activity, "pref_show_props");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_show_props", false));

        click(activity, activity.getString(R.string.about));
        // The About row starts an activity; its intent is built into AboutActivity, which must
        // show version "1.0" in its version text.
        Intent about = Shadows.shadowOf(activity).getNextStartedActivity();
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(aboutActivity.getString(R.string.about_version, "1.0"),
                ((TextView) aboutActivity.findViewById(R.id.textViewVersion)).getText().toString());
    }
}
