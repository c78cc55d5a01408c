/*
 * Drives the viewer activity end to end under Robolectric on a small DXF drawing and a blank PNG,
 * both written into a per-test temporary folder. launch opens a file through a view intent and
 * then plays the GL thread's part by calling the surface and draw callbacks until the loading
 * dialog closes. The other helpers click, tap, drag and answer dialogs, each idling the main
 * looper so that posted UI work has run before the test asserts. All helpers use the activity and
 * view fields, so launch must come first. Saved markups are expected in a Markup folder beside the
 * opened file.
 */
package com.brirotix.simonviewapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.StateSet;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.brirotix.ids.ViewIds;
import com.brirotix.markup.Shape;
import com.brirotix.simonview.color.SelectColor;
import com.brirotix.simonview.viewer.SimonView;
import com.brirotix.simonview.viewer.SimonViewJni;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SimonViewActivityTest {
    /**
     * A fresh folder per test keeps the Markup folder counts in the assertions starting from zero.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    SimonViewActivity activity;
    SimonView view;

    /**
     * Group code and value pairs separated by pipes; dxf turns each pipe into a newline. It
     * defines the layers Walls and Doors (Doors with a negative colour, which in DXF marks a layer
     * off), a line, the texts "Door A" and "door B", and the layout Layout1, which the layer,
     * search and layout tests count on.
     */
    static final String DXF = "0|SECTION|2|TABLES|0|TABLE|2|LAYER|0|LAYER|2|Walls|62|1|0|LAYER|2|Doors|62|-3"
            + "|0|ENDTAB|0|ENDSEC|0|SECTION|2|ENTITIES|0|LINE|8|Walls|10|0|20|0|11|100|21|50"
            + "|0|TEXT|8|Doors|10|10|20|40|1|Door A|0|TEXT|8|Walls|10|80|20|10|1|door B|0|ENDSEC"
            + "|0|SECTION|2|OBJECTS|0|LAYOUT|100|AcDbLayout|1|Layout1|0|ENDSEC|0|EOF|";

    File dxf() throws Exception {
        File file = new File(dir.getRoot(), "plan.dxf");
        Files.write(file.toPath(), DXF.replace('|', '\n').getBytes(StandardCharsets.UTF_8));
        return file;
    }

    File png() throws Exception {
        File file = new File(dir.getRoot(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 200 by 100 ARGB bitmap is enough to open the image path; its pixels are
            // never checked.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts the viewer on the file as the file browser does, and does the GL thread's part. */
    void launch(File file) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        activity = Robolectric.buildActivity(SimonViewActivity.class, intent).setup().get();
        view = activity.findViewById(ViewIds.simonView);
        // No GL thread runs here, so the surface callbacks are called by hand for a 400 by 200
        // surface.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 400, 200);
        Dialog loading = ShadowDialog.getLatestDialog();
        // Frames are drawn while the loading dialog shows, for at most 1000 rounds of 2 ms, so a
        // stuck load ends the wait; the last frame and looper idle then apply what the load
        // posted.
        for (int i = 0; i < 1000 && loading != null && loading.isShowing(); i++) {
            Thread.sleep(2);
            view.onDrawFrame(null);
        }
        view.onDrawFrame(null);
        ShadowLooper.idleMainLooper();
    }

    void click(int id) {
        // performClick returns false when the view has no click listener, so this also checks that
        // the button is wired.
        assertTrue(activity.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    void menu(int id) {
        // clickMenuItem must report the item as handled, or the test fails here.
        assertTrue(shadowOf(activity).clickMenuItem(id));
        ShadowLooper.idleMainLooper();
    }

    void touch(int action, float x, float y) {
        // Event and down times are 0 and meta state is 0; each event is recycled after dispatch
        // because obtain hands out pooled objects.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // The view gets two moves, the midpoint and then the end point, between down and up.
        touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    /**
     * Draws a box from (100,50) to (200,150) with the box tool, then clears the tool so that later
     * touches are not taken as drawing, and returns the newest shape of the active markup.
     */
    Shape addBox() {
        click(ViewIds.button_box);
        drag(100, 50, 200, 150);
        view.clearTool();
        List<Shape> shapes = view.getActiveMarkup().getEntities();
        return shapes.get(shapes.size() - 1);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    boolean active(ImageButton button) {
        // A toolbar button counts as active when its drawable state includes state_active.
        return StateSet.stateSetMatches(new int[] {android.R.attr.state_active}, button.getDrawableState());
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    void press(AlertDialog dialog, int button) {
        // The looper is idled after the click so that a dialog opened by the button is the latest
        // one for the next call.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Answers the colour picker the viewer started with SelectColor's own answer for a grid cell. */
    void pickColour(int requestCode, int cell) {
        // Checks the request code of the picker the viewer started, runs SelectColor on that same
        // intent, clicks the grid cell, and feeds the picker's result code and intent back to the
        // viewer.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        SelectColor picker = Robolectric.buildActivity(SelectColor.class, started.intent).setup().get();
        GridView grid = picker.findViewById(ViewIds.colorgridview);
        grid.performItemClick(null, cell, grid.getAdapter().getItemId(cell));
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void toolbarDrawsMeasuresSavesAndRecolours() throws Exception {
        // The title comes from the file name, and choosing the box tool marks its button active
        // until clearTool.
        launch(dxf());
        assertEquals("plan.dxf", activity.getTitle().toString());
        ImageButton box = activity.findViewById(ViewIds.button_box);
        click(ViewIds.button_box);
        assertTrue(active(box));
        drag(100, 50, 200, 150);
        List<Shape> shapes = view.getActiveMarkup().getEntities();
        assertEquals(1, shapes.size());
        view.clearTool();
        assertFalse(active(box));
        // shapes is fetched once, so its size changing after undo and redo means getEntities hands
        // back the live list.
        click(ViewIds.button_undo);
        assertEquals(0, shapes.size());
        click(ViewIds.button_redo);
        assertEquals(1, shapes.size());

        click(ViewIds.button_save);
        // One save writes one file named after the drawing, with a middle part and a .mkp ending.
        String[] saved = new File(dir.getRoot(), "Markup").list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].startsWith("plan.dxf.") && saved[0].endsWith(".mkp"));

        click(ViewIds.button_color);
        // Request code 9996 and grid cell 16 are expected to set the markup colour to 0xffff0000.
        pickColour(9996, 16);
        assertEquals(0xffff0000, view.getMarkupColor().getColor());

        click(ViewIds.button_length);
        // Two taps 200 pixels apart complete a length measurement, and the result is expected in
        // the visible status line starting "Length: ".
        tap(100, 100);
        tap(300, 100);
        assertTrue(text(ViewIds.textViewStatus).startsWith("Length: "));
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.textViewStatus).getVisibility());
    }

    @Test
    public void layersZoomExtentsAndFullScreen() throws Exception {
        launch(dxf());
        // A markup exists so that the layer list starts with its row; the drawing layers follow as
        // Doors then Walls, although Walls is defined first.
        addBox();
        click(ViewIds.button_layers);
        ListView list = activity.findViewById(ViewIds.listViewLayers);
        assertEquals(View.VISIBLE, list.getVisibility());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.append(list.getAdapter().getItem(i)).append(';');
        assertEquals("My Markup - " + view.getActiveMarkup().getName() + ";Doors;Walls;", rows.toString());
        // Row 1 is Doors, which starts with a negative colour; clicking its row must leave it
        // visible.
        View doors = list.getAdapter().getView(1, null, list);
        doors.performClick();
        assertTrue(view.isLayerVisible("Doors"));

        // The drawing x of screen point (0,0) is kept; a 100 pixel drag with no tool must move it,
        // and zoom extents must bring it back within 0.01.
        float left = view.toVertex(0, 0).getX();
        drag(100, 100, 200, 100);
        assertNotEquals(left, view.toVertex(0, 0).getX(), 0.01);
        click(ViewIds.button_zoom_extents);
        assertEquals(left, view.toVertex(0, 0).getX(), 0.01);

        // Full screen sets FLAG_FULLSCREEN and hides the action bar; a second click shows the bar
        // again.
        click(ViewIds.button_full_screen);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(activity.getActionBar().isShowing());
        click(ViewIds.button_full_screen);
        assertTrue(activity.getActionBar().isShowing());
    }

    @Test
    public void searchPanelShowsWhereItIs() throws Exception {
        launch(dxf());
        click(ViewIds.button_search_text);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.searchPanel).getVisibility());
        TextView search = activity.findViewById(ViewIds.searchTextView);
        // "door" is expected to match both "Door A" and "door B", so the count is 2; next and
        // previous step through the matches and show the position.
        search.setText("door");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("1/2", text(ViewIds.searchNavigateInfo));
        click(ViewIds.imageButtonSearchNext);
        assertEquals("2/2", text(ViewIds.searchNavigateInfo));
        click(ViewIds.imageButtonSearchPrev);
        assertEquals("1/2", text(ViewIds.searchNavigateInfo));
        // The text is changed without submitting, and stepping next then searches for the new text
        // and reports the miss in a dialog.
        search.setText("window");
        click(ViewIds.imageButtonSearchNext);
        assertEquals("Text not found.", message(dialog()));
    }

    /** An image: markup properties, the markup list, and export shares the file as it is. */
    @Test
    public void imageMarkupListAndProperties() throws Exception {
        File png = png();
        launch(png);
        assertEquals(png.getName(), activity.getTitle().toString());
        // commit writes the flag before the box is added; with it set, adding a box opens the
        // properties dialog read just below.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_show_props", true).commit();
        Shape box = addBox();
        AlertDialog props = dialog();
        ((EditText) props.findViewById(ViewIds.editMarkupLabel)).setText("Gate");
        ((EditText) props.findViewById(ViewIds.editMarkupDescription)).setText("Check");
        // The label is stored in title and the description in note.
        press(props, AlertDialog.BUTTON_POSITIVE);
        assertEquals("GateCheck", box.title + box.note);

        menu(R.id.menu_markup_list);
        ListView list = activity.findViewById(ViewIds.listViewMarkups);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Gate", ((TextView) row.findViewById(ViewIds.markup_label)).getText().toString());
        assertEquals("Check", ((TextView) row.findViewById(ViewIds.markup_description)).getText().toString());
        // A click selects the shape, and a long click reopens its properties dialog already filled
        // in.
        row.performClick();
        assertTrue(box.isSelected());
        row.performLongClick();
        assertEquals("Gate", ((EditText) dialog().findViewById(ViewIds.editMarkupLabel)).getText().toString());
        // The row's colour swatch starts the picker with request code 9998; cell 13 is expected to
        // give 0xff0000ff.
        row.findViewById(ViewIds.markup_color).performClick();
        pickColour(9998, 13);
        assertEquals(0xff0000ff, box.getPalette().getColor());

        // For an image, export is expected to start a send for the opened file itself, with no
        // settings dialog.
        menu(R.id.menu_export);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void exportWritesThePdfAndOffersToSendIt() throws Exception {
        File styles = new File(SimonView.getAppDataFolder(), "PlotStyles");
        styles.mkdirs();
        // A .ctb file in the PlotStyles folder becomes a plot style choice after the first entry.
        new File(styles, "mono.ctb").createNewFile();
        launch(dxf());
        addBox();
        menu(R.id.menu_export);
        AlertDialog export = dialog();
        ListView settings = (ListView) shadowOf(export).getView();
        // The export settings list has five rows; the test uses row 0 for the plot style and row 4
        // for the orientation.
        assertEquals(5, settings.getAdapter().getCount());
        // The plot style from the .ctb files, then portrait instead of landscape.
        settings.performItemClick(null, 0, 0);
        AlertDialog choice = dialog();
        assertEquals(2, choice.getListView().getAdapter().getCount());
        assertEquals("mono.ctb", choice.getListView().getAdapter().getItem(1));
        choice.getListView().performItemClick(null, 1, 1);
        settings.performItemClick(null, 4, 4);
        // Entry 0 of the orientation choice is Portrait; row 4 is built again to read the value it
        // now shows.
        dialog().getListView().performItemClick(null, 0, 0);
        View row = settings.getAdapter().getView(4, null, settings);
        assertEquals("Portrait", ((TextView) row.findViewById(ViewIds.settingValue)).getText().toString());

        // The wait after starting the export polls up to 2000 times, 5 ms apart, idling the looper
        // until the latest dialog is no longer a ProgressDialog.
        press(export, AlertDialog.BUTTON_POSITIVE);
        // The spinner stays the latest dialog until the export ends.
        for (int i = 0; i < 2000 && dialog() instanceof ProgressDialog; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        // The PDF is expected in Downloads under Exported, named after the drawing.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Exported/plan.pdf");
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        // Its bytes are read as ISO-8859-1 so the text can be searched; a portrait A4 page of
        // 595.28 by 841.89 points is expected.
        assertTrue(text.contains("/MediaBox [0 0 595.28 841.89]"));
        // The completion dialog offers to send the file, and accepting must start a send whose
        // stream is that file.
        assertEquals("Exported to " + pdf + ". Send it?", message(dialog()));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void calibrationKeepsItsThreeFieldsConsistent() throws Exception {
        launch(png());
        menu(R.id.menu_calibrate);
        AlertDialog calibrate = dialog();
        // The scale field has the id editDefaultTtfFont. With the measured distance at 1.0, scale
        // and real distance track each other: real 10 gives scale 10.0, and scale 2 gives real
        // 2.0.
        EditText scale = calibrate.findViewById(ViewIds.editDefaultTtfFont);
        EditText real = calibrate.findViewById(ViewIds.editRealDistance);
        assertEquals("1.0", calibrate.<EditText>findViewById(ViewIds.editMeasuredDistance).getText().toString());
        real.setText("10");
        assertEquals("10.0", scale.getText().toString());
        scale.setText("2");
        assertEquals("2.0", real.getText().toString());
        press(calibrate, AlertDialog.BUTTON_POSITIVE);
        // Confirming stores the scale, 2, as the measure calibration.
        assertEquals(2, view.getMeasureCalibration(), 0);

        // A value that is no number is refused with a message, in a dialog of its own.
        menu(R.id.menu_calibrate);
        // A non-number is refused with a new dialog that stays showing, and the calibration stays
        // at 2.
        calibrate = dialog();
        calibrate.<EditText>findViewById(ViewIds.editDefaultTtfFont).setText("x");
        press(calibrate, AlertDialog.BUTTON_POSITIVE);
        assertNotSame(calibrate, dialog());
        assertTrue(dialog().isShowing());
        assertEquals(2, view.getMeasureCalibration(), 0);
    }

    @Test
    public void menuReachesLayoutsViewsAndClearing() throws Exception {
        launch(dxf());
        menu(R.id.menu_layouts);
        ListView layouts = dialog().getListView();
        // The layout list has two entries, with Layout1 from the DXF second; choosing it is
        // expected to set page handle 2.
        assertEquals(2, layouts.getCount());
        assertEquals("Layout1", layouts.getAdapter().getItem(1));
        layouts.performItemClick(null, 1, 1);
        assertEquals(2, view.getPageHandle());

        // A PopupMenu provides a Menu to build the options into, so submenu items can be picked by
        // position and passed straight to onOptionsItemSelected.
        Menu menu = new PopupMenu(activity, view).getMenu();
        activity.onCreateOptionsMenu(menu);
        // View item 6 disables the length tool and item 0 enables it again.
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_view).getSubMenu().getItem(6));
        assertFalse(activity.findViewById(ViewIds.button_length).isEnabled());
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_view).getSubMenu().getItem(0));
        assertTrue(activity.findViewById(ViewIds.button_length).isEnabled());
        // Render mode items 1 and 0 set the native render mode to 1 and 0.
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_render_mode).getSubMenu().getItem(1));
        assertEquals(1, SimonViewJni.viewGetRenderMode());
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_render_mode).getSubMenu().getItem(0));
        assertEquals(0, SimonViewJni.viewGetRenderMode());

        addBox();
        // Clearing needs a confirmation; accepting it leaves the active markup with no shapes.
        menu(R.id.menu_clear_markups);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, view.getActiveMarkup().getEntities().size());
    }

    /** Back closes the search panel, the layer list and the tool first; then leaving asks. */
    @Test
    public void backClosesPanelsThenAsksBeforeLeaving() throws Exception {
        launch(png());
        click(ViewIds.button_layers);
        click(ViewIds.button_search_text);
        View search = activity.findViewById(ViewIds.searchPanel), layers = activity.findViewById(ViewIds.listViewLayers);
        // Each back press closes one thing: the search panel first, then the layer list, then the
        // line tool, and only then the close question.
        activity.onBackPressed();
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.VISIBLE, layers.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, layers.getVisibility());
        click(ViewIds.button_line);
        activity.onBackPressed();
        assertFalse(view.isToolActive());
        activity.onBackPressed();
        assertEquals("Close the drawing?", message(dialog()));
        // Declining the close question keeps the activity running.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        // With a changed markup: stay, then leave without saving.
        addBox();
        // With an unsaved box, accepting the close question leads to a save question with Save,
        // Don't save and Cancel; Cancel keeps the activity.
        activity.onBackPressed();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Save the changed markups?", message(dialog()));
        assertEquals(List.of("Save", "Don't save", "Cancel"), List.of(dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString(),
                dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString(), dialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString()));
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Don't save finishes the activity, and the Markup folder must hold no file.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        File markups = new File(dir.getRoot(), "Markup");
        assertEquals(0, markups.list().length);

        // Save and leave; the saved markup file then opens in the viewer.
        launch(png());
        // launch replaces the activity and view fields; this time Save is chosen, the activity
        // finishes, and one file lands in Markup.
        addBox();
        activity.onBackPressed();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        File mkp = markups.listFiles()[0];
        // Opening the saved .mkp file must show the one box again.
        launch(mkp);
        assertEquals(1, view.getActiveMarkup().getEntities().size());
    }
}
