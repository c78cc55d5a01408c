/*
 * Robolectric tests of the browser over local external storage. setUp builds a Plans folder with
 * two drawings, a text file, a markup file and a subfolder, each with a fixed modification time.
 * Each test launches the app through StartActivity, then drives the list with the inherited
 * helpers. The tests check sorting, opening files in the viewer, thumbnail caching, file
 * operations that carry markup files along, search, surviving a rotation, settings, purchase,
 * selection mode and leaving with the back key.
 */
package com.brirotix.simonviewapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brirotix.simonview.viewer.SimonView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest extends BrowserScreen {
    File plans;
    ActivityController<ImageSelectorActivity> controller;


    @Before
    public void setUp() throws Exception {
        plans = new File(Environment.getExternalStorageDirectory(), "Plans");
        // The times rise from a.dxf (1.0e12 ms) through Markup (1.5e12), notes.txt (2.0e12) and
        // sub (2.5e12) to b.dwg (3.0e12), so the date order is fixed.
        write(plans, "b.dwg", "drawing b").setLastModified(3000000000000L);
        write(plans, "a.dxf", "0\nEOF\n").setLastModified(1000000000000L);
        write(plans, "notes.txt", "notes").setLastModified(2000000000000L);
        write(plans, "Markup/b.dwg.mine.mkp", "markup of b");
        new File(plans, "sub").mkdirs();
        new File(plans, "sub").setLastModified(2500000000000L);
        // This is set after the markup file is written inside, because writing into a folder would
        // change its time.
        new File(plans, "Markup").setLastModified(1500000000000L);
    }

    /** Launches the app as the launcher does and follows it to the browser. */
    ImageSelectorActivity start() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Lets StartActivity run its posted work and finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        // The browser is built from the intent StartActivity started, so it receives exactly what
        // the launch path sends.
        controller = Robolectric.buildActivity(ImageSelectorActivity.class, next).setup();
        return controller.get();
    }

    @Test
    public void startShowsTheAdWhenUnsubscribed() throws Exception {
        activity = start();
        // With no subscription the ad view is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
    }

    @Test
    public void browsesSortsAndOpens() throws Exception {
        activity = start();
        click("Plans");
        // The default mode leaves notes.txt out.
        assertEquals(List.of("..", "Markup", "sub", "a.dxf", "b.dwg"), rows());

        menu(R.id.menu_sort);
        shadowOf(Looper.getMainLooper()).idle();
        // The sort dialog is a fragment, found by its tag once the looper has shown it.
        DialogFragment sort = (DialogFragment) activity.getFragmentManager().findFragmentByTag("SortDialogFragment");
        AlertDialog dialog = (AlertDialog) sort.getDialog();
        ((RadioButton) dialog.findViewById(R.id.radioButtonSortByDate)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.radioSortDescending)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.radioListAll)).setChecked(true);
        drain();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Worked example: with date descending and all files listed, sub (2.5e12) comes before
        // Markup (1.5e12), and the files run b.dwg (3.0e12), notes.txt (2.0e12), a.dxf (1.0e12).
        // Folders still come first.
        assertEquals(List.of("..", "sub", "Markup", "b.dwg", "notes.txt", "a.dxf"), rows());
        drain();
        activity.setSort(2, true);
        assertEquals(List.of("..", "Markup", "sub", "b.dwg", "a.dxf", "notes.txt"), rows());

        click("b.dwg");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimonViewActivity.class.getName(), open.getComponent().getClassName());
        // The viewer receives a file URI for the drawing.
        assertEquals(Uri.fromFile(new File(plans, "b.dwg")), open.getData());
        click("notes.txt");
        // notes.txt has no viewer, so clicking it starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        click("..");
        assertTrue(rows().contains("Plans"));
    }

    @Test
    public void thumbnailsAreCachedUntilRefresh() throws Exception {
        // Real PNG and TIFF images are written so the decoders get valid input; mode 1 makes them
        // appear in the list.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", new File(plans, "photo.png"));
        ImageIO.write(new BufferedImage(20, 40, BufferedImage.TYPE_INT_RGB), "tiff", new File(plans, "scan.tif"));
        activity = start();
        activity.setListFilesMode(1);
        click("Plans");
        ListView list = activity.findViewById(R.id.fileList);
        // Building each row's view is what queues its thumbnail; drain then waits for the
        // rendering.
        for (int i = 0; i < activity.adapter.getCount(); i++)
            activity.adapter.getView(i, null, list);
        drain();

        File thumbs = new File(SimonView.getAppDataFolder(), "Thumbnails");
        for (String name : new String[] {"photo.png", "scan.tif", "b.dwg"}) {
            // Worked example: a thumbnail for Plans/b.dwg lives at Thumbnails, then "Local", then
            // the absolute folder path, then "b.dwg.svt".
            File thumb = new File(thumbs, "Local" + plans.getPath() + "/" + name + ".svt");
            assertTrue(name, thumb.isFile());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.adapter.getItem(rows().indexOf("photo.png")).thumbnail);

        menu(R.id.menu_refresh);
        // Refresh deletes the whole thumbnail folder.
        assertFalse(thumbs.exists());
    }

    @Test
    public void managesFilesWithTheirMarkups() throws Exception {
        activity = start();
        click("Plans");

        menu(R.id.action_create_folder);
        answer("new");
        assertTrue(new File(plans, "new").isDirectory());
        assertTrue(rows().contains("new"));

        // Renaming carries the markup file along.
        contextMenu("b.dwg", R.id.context_menu_rename);
        answer("c.dwg");
        assertTrue(new File(plans, "c.dwg").isFile());
        assertTrue(new File(plans, "Markup/c.dwg.mine.mkp").isFile());

        // Copy enters confirm mode, in which the next confirm pastes into the current folder.
        contextMenu("c.dwg", R.id.context_menu_copy);
        assertTrue(activity.confirmMode);
        click("sub");
        menu(R.id.action_confirm_folder);
        click("..");
        contextMenu("c.dwg", R.id.context_menu_copy);
        click("sub");
        menu(R.id.action_confirm_folder);
        File sub = new File(plans, "sub");
        assertTrue(new File(sub, "c.dwg").isFile());
        // The second paste into sub finds c.dwg already there, so it becomes c(1).dwg, and its
        // markup is renamed to match.
        assertTrue(new File(sub, "c(1).dwg").isFile());
        assertTrue(new File(sub, "Markup/c(1).dwg.mine.mkp").isFile());
        assertEquals(activity.getString(R.string.operation_succeeded), ShadowToast.getTextOfLatestToast());

        // The browser is still inside sub after the paste, so this deletes sub's copy along with
        // its markup.
        contextMenu("c.dwg", R.id.context_menu_delete);
        answer(null);
        assertFalse(new File(sub, "c.dwg").exists());
        assertFalse(new File(sub, "Markup/c.dwg.mine.mkp").exists());

        menu(R.id.action_select_files);
        ListView list = activity.findViewById(R.id.fileList);
        ((CheckBox) activity.adapter.getView(rows().indexOf("c(1).dwg"), null, list).findViewById(R.id.checkBoxSelected)).performClick();
        menu(R.id.action_cut_files);
        click("..");
        menu(R.id.action_confirm_folder);
        assertTrue(new File(plans, "c(1).dwg").isFile());
        assertFalse(new File(sub, "c(1).dwg").exists());

        menu(R.id.action_select_files);
        for (String name : new String[] {"c.dwg", "c(1).dwg"})
            ((CheckBox) activity.adapter.getView(rows().indexOf(name), null, list).findViewById(R.id.checkBoxSelected)).performClick();
        // Deleting several files also removes their markups and leaves selection mode.
        menu(R.id.action_delete_files);
        answer(null);
        assertFalse(new File(plans, "c.dwg").exists());
        assertFalse(new File(plans, "c(1).dwg").exists());
        assertFalse(new File(plans, "Markup/c.dwg.mine.mkp").exists());
        assertFalse(activity.selectionMode);
    }

    @Test
    public void searchFiltersTheList() throws Exception {
        activity = start();
        click("Plans");
        new SearchQueryListener(activity).onQueryTextChange("b");
        waitFor(() -> activity.adapter.getCount() == 1);
        assertEquals(List.of("b.dwg"), rows());
        new SearchCloseListener(activity).onClose();
        // After the search is closed, all five rows of Plans return.
        waitFor(() -> activity.adapter.getCount() == 5);
        click("sub");
        assertEquals(List.of(".."), rows());
    }

    @Test
    public void settingsPurchaseAndLeaving() throws Exception {
        activity = start();
        // Turning the device keeps the folder, the list mode and the order.
        click("Plans");
        // These are changed away from the defaults so the rotation check below proves they
        // survive.
        activity.setListFilesMode(2);
        activity.setSort(1, false);
        List<String> shown = rows();
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The rotation recreates the activity, so the field is pointed at the new instance.
        activity = controller.configurationChange(turned).get();
        assertEquals(shown, rows());

        menu(R.id.menu_options_dialog);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(activity.isSyncMarkup());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_sync_markup", false).commit();
        // Returning from settings rereads the preference that was committed just before.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertFalse(activity.isSyncMarkup());

        menu(R.id.menu_buy);
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), buy.getComponent().getClassName());
        // No billing service is present under the test, so the monthly result ends in the error
        // dialog.
        shadowOf(activity).receiveResult(buy, PurchaseActivity.monthlyResultCode, null);
        assertEquals("Error purchasing subscription: Billing service unavailable",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        menu(R.id.action_select_files);
        assertTrue(activity.selectionMode);
        // Both the home item and back leave selection mode without leaving the activity.
        menu(android.R.id.home);
        assertFalse(activity.selectionMode);
        menu(R.id.action_select_files);
        back();
        assertFalse(activity.selectionMode);
        // The first back outside selection mode only shows a hint; the second one finishes the
        // activity.
        back();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        back();
        assertTrue(activity.isFinishing());
    }

    void back() {
        // Sends both down and up, because a key handler may act on either one.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
