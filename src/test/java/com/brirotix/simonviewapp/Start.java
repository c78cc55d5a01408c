/*
 * Walks the app's screens as a user would. Each intent an activity starts is taken and the next
 * activity is built from it, and the main looper is idled between steps so that posted work runs
 * on this thread. The properties are read and applied before any activity starts, so the browser's
 * first listing already sees the folder. The decor view of the last activity shown is drawn into a
 * bitmap and saved as a PNG.
 */
package com.brirotix.simonviewapp;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.brirotix.ids.ViewIds;
import com.brirotix.simonview.viewer.SimonView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: runs the app in Robolectric, its host. It launches StartActivity and follows its
 * intents to the file browser on the folder given by -Dstart.path, prints the rows and writes a
 * screenshot to -Dstart.png. Given a file, it opens the file from the browser (in the list mode
 * that shows it, when drawings only do not) in SimonViewActivity, does the GL thread's part and
 * writes that screen's screenshot. With
 * -Dstart.cloud=dropbox or gdrive, the folder plays that service's server and the browser opens on
 * the service, signed in as the host would do it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Canonical, so a bare name such as x.png gets a real parent folder; new
        // File("x.png").getParentFile() alone gives null.
        File path = new File(System.getProperty("start.path", ".")).getCanonicalFile();
        File folder = path.isDirectory() ? path : path.getParentFile();
        String cloud = System.getProperty("start.cloud");
        if (cloud != null) {
            // Gives dropbox.server.dir or gdrive.server.dir, the properties that the DropboxAPI
            // and Drive stubs build their LocalServer with.
            System.setProperty(cloud + ".server.dir", folder.getPath());
        } else {
            ShadowEnvironment.setExternalStorageDirectory(folder.toPath());
        }

        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle let StartActivity's posted work run; this pops the intent it started.
        Intent next = shadowOf(start).getNextStartedActivity();
        ActivityController<ImageSelectorActivity> controller = Robolectric.buildActivity(ImageSelectorActivity.class, next).setup();
        ImageSelectorActivity browser = controller.get();
        if (cloud != null) {
            // Clicks list position 1 for gdrive and 0 otherwise, with no parent and a bare View as
            // the row.
            browser.onItemClick(null, new View(browser), cloud.equals("gdrive") ? 1 : 0, 0);
            if (cloud.equals("gdrive")) {
                // The browser asked for an account for a result; it is answered with RESULT_OK and
                // an account name.
                shadowOf(browser).receiveResult(shadowOf(browser).getNextStartedActivityForResult().intent,
                        Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
            } else {
                // The Dropbox stub session links as soon as sign-in starts, so only the return to
                // the browser is played.
                controller.pause().resume();
            }
            // At most 1000 rounds of 5 ms, about 5 s of sleep, until syncing ends and two rows
            // show; after that it goes on with whatever is listed.
            for (int i = 0; i < 1000 && (browser.cloudService.isSyncing() || browser.adapter.getCount() < 2); i++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Activity shown = browser;

        // A file the list mode hides is shown by the next mode, as the sort dialog would choose it.
        while (!path.isDirectory() && browser.listFilesMode < 2 && !lists(browser, path.getName())) {
            browser.setListFilesMode(browser.listFilesMode + 1);
        }
        ListView list = browser.findViewById(R.id.fileList);
        for (int i = 0; i < browser.adapter.getCount(); i++) {
            FileItem item = browser.adapter.getItem(i);
            System.out.println(item.displayName + "\t" + (item.directory ? "<dir>" : item.size + " bytes")
                    + (item.modified != null ? "\t" + item.modified : ""));
            // Every row with that name opens a viewer, and the last one opened is the one saved.
            if (!path.isDirectory() && item.displayName.equals(path.getName())) {
                list.performItemClick(browser.adapter.getView(i, null, list), i, i);
                Intent open = shadowOf(browser).getNextStartedActivity();
                SimonViewActivity viewer = Robolectric.buildActivity(SimonViewActivity.class, open).setup().get();
                SimonView view = viewer.findViewById(ViewIds.simonView);
                View root = viewer.getWindow().getDecorView();
                // No GL thread runs here, so the renderer callbacks are called by hand, with null
                // GL, at the window's size.
                view.onSurfaceCreated(null, null);
                view.onSurfaceChanged(null, root.getWidth(), root.getHeight());
                // 50 frames, each followed by a 5 ms sleep and an idle, so that work posted to the
                // main thread arrives.
                for (int frame = 0; frame < 50; frame++) {
                    view.onDrawFrame(null);
                    Thread.sleep(5);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                System.out.println("Opened " + open.getData() + ": " + viewer.getTitle());
                shown = viewer;
            }
        }

        View root = shown.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the window measured zero width or
        // height.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // Its folder must exist, or FileOutputStream throws FileNotFoundException.
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /**
     * Scans the rows for an exact display name; false when the adapter is empty.
     */
    private static boolean lists(ImageSelectorActivity browser, String name) {
        for (int i = 0; i < browser.adapter.getCount(); i++) {
            if (browser.adapter.getItem(i).displayName.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
