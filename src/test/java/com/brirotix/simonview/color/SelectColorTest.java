/*
 * Checks the colour picker activity and the resource numbers pinned for it. pinnedIdsMatch uses
 * reflection to compare every field of the app's generated R classes with the same-named field of
 * the matching com.brirotix.ids class. The other tests drive SelectColor in Robolectric. A tap on
 * a grid cell must end the activity with RESULT_OK, the colour in the result extra and the
 * position saved in the activity's preferences. The Up button must finish it.
 */
package com.brirotix.simonview.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.GridView;

import com.brirotix.ids.ColorResources;
import com.brirotix.ids.ViewIds;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectColorTest {

    /** Every resource in R whose name com.brirotix.ids also declares has the number written there. */
    @Test
    public void pinnedIdsMatch() throws Exception {
        String[][] pairs = {{"color", "ColorResources"}, {"drawable", "DrawableResources"},
                {"layout", "LayoutIds"}, {"id", "ViewIds"}, {"string", "StringIds"}};
        for (String[] pair : pairs) {
            Class<?> ids = Class.forName("com.brirotix.ids." + pair[1]);
            for (Field r : Class.forName("com.brirotix.simonviewapp.R$" + pair[0]).getFields()) {
                Field pinned;
                try {
                    pinned = ids.getField(r.getName());
                } catch (NoSuchFieldException e) {
                    // Resources without a pinned twin are skipped; only names declared in both
                    // places must agree.
                    continue;
                }
                assertTrue(Modifier.isStatic(pinned.getModifiers()));
                // The message names the resource as type/name, so a mismatch points straight at
                // it.
                assertEquals(pair[0] + "/" + r.getName(), pinned.getInt(null), r.getInt(null));
            }
        }
    }

    @Test
    public void tapReturnsColour() {
        ActivityController<SelectColor> controller = Robolectric.buildActivity(SelectColor.class).setup();
        SelectColor activity = controller.get();
        GridView grid = activity.findViewById(ViewIds.colorgridview);
        // The grid offers 40 colours, and position 2 must return olive green.
        assertEquals(40, grid.getAdapter().getCount());

        grid.performItemClick(null, 2, grid.getAdapter().getItemId(2));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(activity.getResources().getColor(ColorResources.CLR_OLIVE_GREEN),
                result.getIntExtra("com.brirotix.simonview.SelectedColor", 0));
        assertTrue(activity.isFinishing());
        // The tapped position is stored under SelectedPosition; -1 is only the default for reading
        // it back.
        assertEquals(2, activity.getPreferences(Activity.MODE_PRIVATE).getInt("SelectedPosition", -1));
    }

    @Test
    public void upFinishes() {
        SelectColor activity = Robolectric.buildActivity(SelectColor.class).setup().get();
        MenuItem home = new RoboMenuItem(android.R.id.home);
        assertTrue(activity.onOptionsItemSelected(home));
        assertTrue(activity.isFinishing());
    }
}
