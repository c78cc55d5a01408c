/*
 * Robolectric tests of the browser against the Dropbox and Google Drive services, whose server
 * storage is pointed at temporary folders through system properties. Each test seeds remote files
 * with write, calls start, signs in through the service rows, and then lists, opens, caches,
 * copies, moves, renames and deletes using the inherited helpers. listed waits until the rows
 * match exactly and the service has stopped syncing, so the next step never acts on a list that is
 * still refreshing. The service objects persist between tests, so setUp signs them out and returns
 * them to the root before each one.
 */
package com.brirotix.simonviewapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.Toolbar;

import com.brirotix.cache.DropboxStorage;
import com.brirotix.ids.StringIds;
import com.brirotix.ids.ViewIds;
import com.brirotix.markup.LineEntity;
import com.brirotix.markup.MarkupFile;
import com.brirotix.simonview.viewer.SimonView;
import com.brirotix.cache.GoogleDriveService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CloudBrowserTest extends BrowserScreen {
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Server-side root for Dropbox: a file written at "x" here is listed at the service root as x.
     */
    File dropbox;
    File drive;
    /**
     * Kept so that signInToDropbox can pause and resume the same activity.
     */
    ActivityController<ImageSelectorActivity> controller;


    @Before
    public void setUp() throws Exception {
        dropbox = temp.newFolder("dropbox");
        drive = temp.newFolder("drive");
        // TemporaryFolder makes fresh folders for every test, so the properties are reset each
        // time.
        System.setProperty("dropbox.server.dir", dropbox.getPath());
        System.setProperty("gdrive.server.dir", drive.getPath());
        // The services are singletons: each test signs in from the root.
        if (DropboxStorage.getInstance() != null) {
            DropboxStorage.getInstance().signOut();
            DropboxStorage.getInstance().changeFolder("/");
        }
        if (GoogleDriveService.getInstance() != null) {
            GoogleDriveService.getInstance().signOut();
            GoogleDriveService.getInstance().changeFolder("/");
        }
        LicenseManager.getInstance().setup(org.robolectric.RuntimeEnvironment.getApplication());
    }

    void start() {
        controller = Robolectric.buildActivity(ImageSelectorActivity.class).setup();
        activity = controller.get();
    }

    void listed(final String... names) throws Exception {
        // Compares the whole list in order, ".." included. This is only used inside a cloud
        // folder, where activity.cloudService is set.
        waitFor(() -> rows().equals(List.of(names)) && !activity.cloudService.isSyncing());
    }

    void signInToDropbox() throws Exception {
        click(activity.getString(R.string.dropbox));
        // The service's sign-in screen comes and goes.
        controller.pause().resume();
    }

    @Test
    public void dropboxListsDownloadsOpensAndLogsOut() throws Exception {
        write(dropbox, "Plans/b.dwg", "drawing b");
        write(dropbox, "Plans/Markup/b.dwg.mine.mkp", "markup of b");
        write(dropbox, "top.dxf", "0\nEOF\n");
        write(dropbox, "cut.dwg", "drawing cut");
        write(dropbox, "Markup/cut.dwg.mine.mkp", "markup of cut");
        start();
        // Before any sign-in, the root list starts with the two service rows.
        assertEquals(List.of("Dropbox", "Google Drive"), rows().subList(0, 2));

        signInToDropbox();
        // Folders are listed before files, and each group is alphabetical.
        listed("..", "Markup", "Plans", "cut.dwg", "top.dxf");
        assertTrue(shown(R.id.menu_logout) && shown(R.id.menu_cache_folder));
        View row = activity.adapter.getView(4, null, activity.findViewById(R.id.fileList));
        assertEquals(Color.LTGRAY, ((ColorDrawable) row.getBackground()).getColor());

        // A move to local storage of a drawing not cached yet leaves the cache as it was.
        contextMenu("cut.dwg", R.id.context_menu_move);
        // Going up from the service root returns to local storage, so the paste target is the
        // external storage root.
        click("..");
        menu(R.id.action_confirm_folder);
        File root = Environment.getExternalStorageDirectory();
        waitFor(() -> new File(root, "Markup/cut.dwg.mine.mkp").isFile());
        assertTrue(new File(root, "cut.dwg").isFile());
        // The Dropbox cache mirrors server paths under SimonView/Dropbox in external storage.
        assertCached(new File(root, "SimonView/Dropbox"), "/cut.dwg");
        click(activity.getString(R.string.dropbox));
        listed("..", "Markup", "Plans", "cut.dwg", "top.dxf");

        click("Plans");
        listed("..", "Markup", "b.dwg");
        // The query "b" leaves only b.dwg, so the ".." and Markup rows are filtered out too;
        // closing the search restores all three rows.
        new SearchQueryListener(activity).onQueryTextChange("b");
        waitFor(() -> activity.adapter.getCount() == 1);
        new SearchCloseListener(activity).onClose();
        waitFor(() -> activity.adapter.getCount() == 3);
        click("b.dwg");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Opening downloads the drawing into the cache mirror and hands the viewer that local
        // path, with the markup copied beside it.
        File local = new File(Environment.getExternalStorageDirectory(), "SimonView/Dropbox/Plans/b.dwg");
        assertEquals(local.getPath(), open.getData().getPath());
        assertTrue(new File(local.getParentFile(), "Markup/b.dwg.mine.mkp").isFile());
        // Thumbnails mirror the same server path under SimonView/Thumbnails/Dropbox, with ".svt"
        // appended to the file name.
        File thumbnail = new File(Environment.getExternalStorageDirectory(), "SimonView/Thumbnails/Dropbox/Plans/b.dwg.svt");
        waitFor(() -> thumbnail.isFile());

        click("..");
        listed("..", "Markup", "Plans", "cut.dwg", "top.dxf");
        // Caches every file of the current folder. The test polls top.dxf's row because that file
        // was never opened.
        menu(R.id.menu_cache_folder);
        waitFor(() -> activity.adapter.getItem(4).localFile != null);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SimonView/Dropbox/top.dxf").isFile());
        click("top.dxf");
        // Once it is cached, clicking the file starts the viewer straight away, with no wait.
        assertEquals(SimonViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Logging out clears cloudService, takes the service offline, returns to the root, and
        // hides the menu items that only apply to a cloud folder.
        menu(R.id.menu_logout);
        assertEquals(null, activity.cloudService);
        assertFalse(DropboxStorage.getInstance().isOnline());
        assertEquals(List.of("Dropbox", "Google Drive"), rows().subList(0, 2));
        assertFalse(shown(R.id.menu_logout) || shown(R.id.menu_cache_folder));
    }

    /** Whether the action bar's menu, as the window last prepared it, shows the item. */
    boolean shown(int id) {
        // The platform's action_bar id is not in the app's R class, so it is looked up by name at
        // runtime.
        int bar = Resources.getSystem().getIdentifier("action_bar", "id", "android");
        return ((Toolbar) activity.getWindow().getDecorView().findViewById(bar)).getMenu().findItem(id).isVisible();
    }

    /** The cache folder still holds the drawing and its markup, with their revisions. */
    static void assertCached(File folder, String path) throws Exception {
        // Worked example: for "/cut.dwg", name is "cut.dwg" and the directory part is "/". The
        // markup revision file must then contain "/Markup/cut.dwg.mine.mkp=". For "/Plans/b.dwg"
        // it would be "/Plans/Markup/b.dwg.mine.mkp=".
        String name = path.substring(path.lastIndexOf('/') + 1);
        assertTrue(new File(folder, name).isFile() && new File(folder, "Markup/" + name + ".mine.mkp").isFile());
        assertTrue(Files.readString(new File(folder, "cached.rev").toPath()).contains(path + "="));
        assertTrue(Files.readString(new File(folder, "Markup/cached.rev").toPath()).contains(
                path.substring(0, path.length() - name.length()) + "Markup/" + name + ".mine.mkp="));
    }

    void openDrive() throws Exception {
        click(activity.getString(R.string.google_drive));
    }

    void signInToDrive() throws Exception {
        openDrive();
        // Drive sign-in starts an account chooser for a result. The test answers it with an
        // account name, as if the user had picked one.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "tester@example.com"));
        // The chooser's start is taken off the list, so the next start is the app's own.
        shadowOf(activity).getNextStartedActivity();
    }

    /** Caches a Dropbox file, as its context menu does. */
    void cache(String name) throws Exception {
        contextMenu(name, R.id.context_menu_cache);
        // The row is looked up again on every poll, because a reload can rebuild the adapter.
        waitFor(() -> activity.adapter.getItem(rows().indexOf(name)).localFile != null);
    }

    @Test
    public void pasteIntoTheSamePathOfAnotherService() throws Exception {
        write(dropbox, "box.dxf", "0\nEOF\n");
        start();
        signInToDropbox();
        listed("..", "box.dxf");
        cache("box.dxf");
        // The copy is made from the cached file, so cache has to come first.
        contextMenu("box.dxf", R.id.context_menu_copy);
        click("..");
        signInToDrive();
        listed("..");
        menu(R.id.action_confirm_folder);
        // The paste also creates a Markup folder on Drive, although this Dropbox file had no
        // markup. The source stays in Dropbox.
        listed("..", "Markup", "box.dxf");
        assertEquals("0\nEOF\n", Files.readString(new File(drive, "box.dxf").toPath()));
        assertTrue(new File(dropbox, "box.dxf").isFile());
    }

    @Test
    public void moveBetweenServicesKeepsWhatItDidNotUpload() throws Exception {
        write(dropbox, "box.dxf", "0\nEOF\n");
        write(dropbox, "Markup/box.dxf.mine.mkp", "markup of box");
        write(dropbox, "box.png", "image");
        write(drive, "Docs/keep.txt", "");
        start();
        // Under this mode the Dropbox listing includes box.png.
        activity.setListFilesMode(1);
        signInToDropbox();
        listed("..", "Markup", "box.dxf", "box.png");
        cache("box.dxf");
        contextMenu("box.png", R.id.context_menu_move);
        click("..");
        signInToDrive();
        listed("..", "Docs");
        click("Docs");
        listed("..");
        menu(R.id.action_confirm_folder);
        listed("..");

        click("..");
        listed("..", "Docs");
        click("..");
        // Both services are still signed in, so reopening them needs neither the pause and resume
        // nor the account chooser.
        click(activity.getString(R.string.dropbox));
        listed("..", "Markup", "box.dxf", "box.png");
        contextMenu("box.dxf", R.id.context_menu_move);
        click("..");
        openDrive();
        listed("..", "Docs");
        click("Docs");
        listed("..");
        menu(R.id.action_confirm_folder);
        listed("..", "Markup", "box.dxf");
        // The source's executor runs in order: box.dxf gone means box.png's turn has passed.
        waitFor(() -> !new File(dropbox, "box.dxf").exists() && !new File(dropbox, "Markup/box.dxf.mine.mkp").exists());
        assertTrue(new File(dropbox, "box.png").isFile());
        // The markup travels with the drawing into the target folder's own Markup subfolder.
        assertEquals("markup of box", Files.readString(new File(drive, "Docs/Markup/box.dxf.mine.mkp").toPath()));
    }

    @Test
    public void driveKeepsTheServersCopyAsBackup() throws Exception {
        write(drive, "plan.dxf", "0\nEOF\n");
        // Seeds a local copy whose text differs from the server's, in the Drive cache folder for
        // the signed-in account. Opening the file must then upload "changed" and keep the server's
        // old text as plan.dxf.bak.
        File cache = write(Environment.getExternalStorageDirectory(), "SheetReader/GDrive/tester/plan.dxf", "changed");
        start();
        signInToDrive();
        listed("..", "plan.dxf");
        click("plan.dxf");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(new File(shadowOf(activity).getNextStartedActivity().getData().getPath()).isFile());
        assertEquals("changed", Files.readString(new File(drive, "plan.dxf").toPath()));
        assertEquals("0\nEOF\n", Files.readString(new File(drive, "plan.dxf.bak").toPath()));
        // The revision file beside the local copy records the file's path.
        assertTrue(Files.readString(new File(cache.getParentFile(), "cached.rev").toPath()).contains("/plan.dxf="));
    }

    @Test
    public void driveSignsInAndPastesBetweenStorages() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        write(root, "Plans/p.dwg", "drawing p");
        write(root, "Plans/Markup/p.dwg.mine.mkp", "markup of p");
        write(drive, "remote.dxf", "0\nEOF\n");
        write(drive, "Markup/remote.dxf.mine.mkp", "markup of remote");
        start();

        click("Plans");
        // A local drawing copied to Drive carries its markup along.
        contextMenu("p.dwg", R.id.context_menu_copy);
        click("..");
        signInToDrive();
        listed("..", "Markup", "remote.dxf");
        menu(R.id.action_confirm_folder);
        listed("..", "Markup", "p.dwg", "remote.dxf");
        assertEquals("drawing p", Files.readString(new File(drive, "p.dwg").toPath()));
        assertEquals("markup of p", Files.readString(new File(drive, "Markup/p.dwg.mine.mkp").toPath()));

        click("..");
        click("Plans");
        contextMenu("p.dwg", R.id.context_menu_move);
        click("..");
        openDrive();
        listed("..", "Markup", "p.dwg", "remote.dxf");
        menu(R.id.action_confirm_folder);
        // Moving into a folder that already holds p.dwg names the new file p(1).dwg and removes
        // the local source.
        listed("..", "Markup", "p(1).dwg", "p.dwg", "remote.dxf");
        assertFalse(new File(root, "Plans/p.dwg").exists());

        contextMenu("remote.dxf", R.id.context_menu_move);
        click("..");
        menu(R.id.action_confirm_folder);
        waitFor(() -> new File(root, "Markup/remote.dxf.mine.mkp").isFile());
        assertTrue(new File(root, "remote.dxf").isFile());
        // After remote.dxf moves to local storage, the Drive cache for the root still holds it
        // with its revisions.
        assertCached(GoogleDriveService.getInstance().getLocalFile("/"), "/remote.dxf");

        openDrive();
        listed("..", "Markup", "p(1).dwg", "p.dwg", "remote.dxf");
        menu(R.id.action_create_folder);
        answer("Docs");
        listed("..", "Docs", "Markup", "p(1).dwg", "p.dwg", "remote.dxf");
        contextMenu("p.dwg", R.id.context_menu_rename);
        answer("q.dwg");
        listed("..", "Docs", "Markup", "p(1).dwg", "q.dwg", "remote.dxf");
        assertTrue(new File(drive, "Markup/q.dwg.mine.mkp").isFile());
        contextMenu("p(1).dwg", R.id.context_menu_delete);
        answer(null);
        listed("..", "Docs", "Markup", "q.dwg", "remote.dxf");
        assertFalse(new File(drive, "p(1).dwg").exists());

        // A copy within Drive into Docs keeps the file at the root too.
        contextMenu("q.dwg", R.id.context_menu_copy);
        click("Docs");
        listed("..");
        menu(R.id.action_confirm_folder);
        listed("..", "q.dwg");
        assertTrue(new File(drive, "q.dwg").isFile());
    }

    /**
     * Writes a markup file for plan.dxf into dir/Markup, named with "mine" to match the
     * ".mine.mkp" files. More lines make a longer file, which the last test uses to detect a
     * refreshed download.
     */
    static void saveMarkup(File dir, int lines) throws Exception {
        MarkupFile markup = new MarkupFile(new File(dir, "Markup"), "mine", "plan.dxf", true, null);
        for (int i = 0; i < lines; i++) {
            LineEntity line = new LineEntity();
            // Each line is attached to the current layer before it is added.
            line.parent = markup.currentLayer;
            markup.addEntity(line);
        }
        assertTrue(markup.saveFile());
    }

    @Test
    public void viewerOnACloudFileKeepsMarkupToolsOffAndRefreshesMarkups() throws Exception {
        write(dropbox, "plan.dxf", "0\nEOF\n");
        saveMarkup(dropbox, 1);
        start();
        signInToDropbox();
        listed("..", "Markup", "plan.dxf");
        click("plan.dxf");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        SimonViewActivity viewer = Robolectric.buildActivity(SimonViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        SimonView view = viewer.findViewById(ViewIds.simonView);
        // No real GL surface exists, so the surface callbacks are called by hand with a 400 by 200
        // size.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 400, 200);
        // Each poll draws a frame, because the dialog only appears once drawing has gone far
        // enough.
        waitFor(() -> {
            view.onDrawFrame(null);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        // On a cloud file the markup tools and the box button stay disabled, the no-markups
        // message is shown, and the first markup is hidden.
        assertFalse(viewer.drawing.areToolsEnabled());
        assertFalse(viewer.findViewById(ViewIds.button_box).isEnabled());
        assertEquals(viewer.getString(StringIds.no_markups),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(view.getMarkups().get(0).visible);

        // The server markup is rewritten with two lines, making it longer than the one-line copy
        // already cached. The wait ends once the refresh has downloaded a file of the same length.
        saveMarkup(dropbox, 2);
        shadowOf(viewer).clickMenuItem(R.id.menu_refresh_markups);
        File local = new File(Environment.getExternalStorageDirectory(), "SimonView/Dropbox/Markup/plan.dxf.mine.mkp");
        waitFor(() -> local.length() == new File(dropbox, "Markup/plan.dxf.mine.mkp").length());
    }
}
