/*
 * Test base that drives the browser activity the way a user would, through its list rows, its
 * options and context menus, and its dialogs. After each action it idles the main looper so the UI
 * settles before the test checks it. Subclasses assign activity, and rows reads the shown names
 * straight from activity.adapter. Before they change the list, click, menu and answer call drain,
 * so queued work on activity.executor has finished first. waitFor polls a condition while pumping
 * the looper, for results that arrive asynchronously.
 */
package com.brirotix.simonviewapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the file browser as a user does: its rows, menus and dialogs. */
abstract class BrowserScreen {
    ImageSelectorActivity activity;

    /**
     * Creates missing parent folders first, so a nested name such as "Plans/Markup/b.dwg.mine.mkp"
     * is written in one call. The text is encoded with the platform default charset.
     */
    static File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /**
     * Makes up to 2000 tries with a 5 ms sleep each, about ten seconds in all, and idles the
     * looper every time so posted callbacks can run. The assert fails the test if the condition
     * still does not hold. The final idle runs anything posted just as the condition turned true.
     */
    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> rows() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < activity.adapter.getCount(); i++)
            names.add(activity.adapter.getItem(i).displayName);
        return names;
    }

    /** Lets the thumbnails being rendered finish, so no list reload reads a half-written one. */
    void drain() throws Exception {
        activity.executor.submit(new Runnable() { public void run() { } }).get();
        // Runs the UI updates that the finished executor tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    View click(String name) throws Exception {
        drain();
        // The row view is built fresh from the adapter instead of being found on screen. An absent
        // name gives index -1, which is then passed on as the position.
        int position = rows().indexOf(name);
        ListView list = activity.findViewById(R.id.fileList);
        View row = activity.adapter.getView(position, null, list);
        list.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    void menu(int id) throws Exception {
        drain();
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls onContextItemSelected directly, with an item whose menu info carries the row position,
     * as a long press would. Unlike click, it neither drains nor idles, so anything it starts may
     * still be running when it returns.
     */
    void contextMenu(String name, int id) {
        final int position = rows().indexOf(name);
        final ListView list = activity.findViewById(R.id.fileList);
        activity.onContextItemSelected(new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(list, position, position);
            }
        });
    }

    void answer(String text) throws Exception {
        drain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null skips typing, for plain confirmations such as delete. Otherwise the dialog's view
        // must be an EditText, or the cast fails.
        if (text != null)
            ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
