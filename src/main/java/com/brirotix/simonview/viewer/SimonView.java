/*
 * An Android view that draws editable markup over a rendered document and turns touch gestures
 * into selection, editing, measuring and view navigation. It keeps one active MarkupFile, which
 * receives new entities, and a list of other markups. Most queries and edits visit the active
 * markup first and then each listed one. A touch goes to the active tool when there is one;
 * otherwise onTouchDown, onTouchMove and onTouchUp choose between dragging a grip, moving active
 * handles, long-press selection, pan, zoom, rotate or orbit, and tap selection. Edits become
 * UndoableAction objects on undoStack, and pushUndo clears redoStack. Many methods read
 * activeMarkup without a null check, so they depend on loadMarkups, which runs from the
 * constructors through initAssets and openUri(null).
 */
package com.brirotix.simonview.viewer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brirotix.extlib.ExtPoint;
import com.brirotix.extlib.ExtRect;
import com.brirotix.extlib.Point3D;
import com.brirotix.markup.FillType;
import com.brirotix.markup.LineWidth;
import com.brirotix.markup.MarkupFile;
import com.brirotix.markup.MarkupLayer;
import com.brirotix.markup.MarkupListener;
import com.brirotix.markup.MarkupStyle;
import com.brirotix.markup.MarkupType;
import com.brirotix.markup.PaletteColor;
import com.brirotix.markup.Placeholder;
import com.brirotix.markup.Shape;
import com.brirotix.markup.ShapeSink;
import com.brirotix.markup.TextShape;
import com.brirotix.renderer.RendererType;
import com.brirotix.ids.StringIds;
import com.brirotix.simonview.tool.MarkupTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimonView extends DelegatingRendererView implements MarkupListener
{
	/**
	 * Set by initAssets and used for the content resolver, dialogs and the vibrator service.
	 */
	Context context = null;
	/**
	 * Receiver of view events; it may be null, and every callback site checks it first.
	 */
	ViewCallbacks eventsHandler = null;
	/**
	 * Markup that receives new entities and is searched first in hit tests. setActiveMarkup keeps
	 * it out of markups, so no markup is visited twice.
	 */
	MarkupFile activeMarkup = null;
    /**
     * Other loaded markups. Being copy-on-write, each for-each loop walks a snapshot, so
     * drawOverlay can iterate while another thread adds or removes entries.
     */
    CopyOnWriteArrayList<MarkupFile> markups = new CopyOnWriteArrayList<MarkupFile>();
    /**
     * While non-null, this tool receives every touch event and every undo and redo request instead
     * of the view's own handlers.
     */
    MarkupTool activeTool = null;
	public final MarkupStyle markupStyle = new MarkupStyle();
	/**
	 * Scale factor applied by measureSelection: once for lengths and twice for areas.
	 */
	float measureCalibration = 1f;
	/**
	 * Name of the markup that loadMarkups makes active. When it is null or empty, a new numbered
	 * markup is created instead.
	 */
	String userId = null;
	/**
	 * Block attribute label picked by a tap on the drawing. drawOverlay draws it, and
	 * clearSelection or a markup tap clears it.
	 */
	Placeholder selectedBlock = null;
	/**
	 * Chooses two-finger rotation and one-finger orbit in 3D, and plain panning in 2D.
	 * onFileLoaded, setView and setRenderMode update it.
	 */
	boolean is3DMode = false;
	/**
	 * Pixel density used to turn one-finger drag distances into orbit angles.
	 */
	float displayDensity = 1;
	
	final Runnable clearToolRunnable = new ClearToolTask(this);
	
	/**
	 * Pending 5000 ms task from scheduleTimeout; null when none is scheduled.
	 */
	private TimerTask timeoutTask = null;
	/**
	 * One timer runs both the tool timeout and the long-press task, on the timer's own thread
	 * rather than the UI thread.
	 */
	private final Timer timer = new Timer();
	
	/**
	 * Next number getNewMarkupName tries; loadMarkups resets it to 1.
	 */
	int markupCounter = 1;
	/**
	 * Set when a long press lands on empty space. The next one-finger drag then starts the
	 * selection tool.
	 */
	boolean selectionPending = false;
	/**
	 * Set once a gesture moves beyond the tap threshold, or by a long press. It blocks the long
	 * press and tap handling in onTouchUp and forgets the last tap.
	 */
	boolean panning = false;
	/**
	 * Screen position of the gesture's down event. Long press and tap use it rather than the up
	 * position.
	 */
	final ExtPoint touchDownPoint = new ExtPoint();
	/**
	 * Screen position of the previous move event (the first pointer), from which drag deltas and
	 * the old pinch distance are taken.
	 */
	final ExtPoint lastTouchPoint = new ExtPoint();
	/**
	 * Previous position of the second pointer during a two-finger gesture; null when no two-finger
	 * gesture is in progress.
	 */
	ExtPoint zoomAnchor = null;
	/**
	 * Pending long-press task from schedulePressTimer, cancelled on any up or on a drag.
	 */
	TimerTask pressTask = null;
	
    final Runnable longPressRunnable = new LongPressTask(this);
    
    /**
     * Markup whose selected entity is being dragged. Non-null means isMovingGrip is true; onTap
     * clears it.
     */
    MarkupFile gripMarkup = null;
    
    /**
     * Position and time of the previous single tap, used by onTouchUp to detect a double tap.
     */
    private final ExtPoint lastTapPoint = new ExtPoint();
    private long lastTapTime = 0;
    /**
     * Only toggled by each double tap in the code shown here.
     */
    private boolean doubleTapFlag = true;
    /**
     * Pick radius in screen pixels, converted with unscale. Long press and taps use one radius,
     * snapping two and grip picking three.
     */
    private float pickRadius = 12;
    
    /**
     * Newest action at the front for both stacks: addFirst and removeFirst act as push and pop.
     */
    LinkedList<UndoableAction> undoStack = new LinkedList<UndoableAction>();
    LinkedList<UndoableAction> redoStack = new LinkedList<UndoableAction>();
            
    /**
     * Non-null from startMove until finishMove while active handles are dragged with one finger.
     */
    TransformAction moveOperation = null;
    /**
     * Change in progress from beginMove or a pinch scale. commitPendingOperation applies it and
     * records it as a single undo step.
     */
    CompositeAction pendingOperation;
    
    /**
     * Content column read by queryFilePath to turn a content URI into a file path.
     */
    private static final String[] DATA_COLUMNS;

    /**
     * Receives the shapes that renderMarkup dispatches for a page.
     */
    ShapeSink markupSink = new MarkupSink(this);
    
    /**
     * Runs once when the class loads, so MarkupFile.viewerMode is already set before any view or
     * markup is created.
     */
    static
    {
        MarkupFile.viewerMode = true;
        DATA_COLUMNS = new String[] { "_data" };
    }
    
    /**
     * Each constructor ends with initAssets, which copies the bundled assets, opens no document
     * and loads the markups for it.
     */
    public SimonView(Context context)
    {
        super(context);
        initAssets(context);
    }
    
    public SimonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAssets(context);
    }
    
    public SimonView(Context context, boolean translucent, int depth, int stencil)
    {
        super(context, translucent, depth, stencil);
        initAssets(context);
    }
    
    /**
     * Returns the "Markup" folder beside the document. If that folder can't be created, it falls
     * back to a folder under the app data folder named "Markup" followed by the document folder's
     * path text. For example, /sdcard/Docs gives /sdcard/Docs/Markup, or else
     * SimonView/Markup/sdcard/Docs. The result is returned even if the last mkdirs fails.
     */
    public static File getMarkupDirectory(File filePath)
    {
    	File result = new File(filePath, "Markup");
    	
    	if (!result.exists() && !result.mkdirs())
    	{
    		result = new File(getAppDataFolder(), "Markup" + filePath);
    		
    		if (!result.exists())
    			result.mkdirs();
    	}
    	
    	return result;
    }
    
	/**
	 * Reads the _data column of the first row. It returns null when the resolver gives no cursor
	 * or no rows, and closes the cursor in every case.
	 */
	private String queryFilePath(Uri uri)
	{
	    String path = null;
	    Cursor cursor = context.getContentResolver().query(uri, DATA_COLUMNS, null, null, null);
	    
	    if (cursor != null)
	    {
	        try
	        {
	            if (cursor.moveToFirst())
	                path = cursor.getString(0);
	        }
	        finally
	        {
	            cursor.close();
	        }
	    }
	    
	    return path;
	}
    
    /**
     * SimonView folder on external storage, created when missing. It is returned even if creation
     * fails.
     */
    public static File getAppDataFolder()
    {
        File result = new File(Environment.getExternalStorageDirectory(), "SimonView");
        
        if (!result.exists())
            result.mkdirs();
        
        return result;
    }
    
    public static String getDefaultFont()
    {
        return SimonViewJni.getDefaultFont();
    }
    
    /**
     * Logs the SDK level and returns the fixed font file name that initAssets copies into the
     * Fonts folder.
     */
    public static String getDefaultFontFileName()
    {
    	Log.i("SimonView", "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
    	return "DroidSansFallback.ttf";
    }
    
    public static void setDefaultFont(String font)
    {
        SimonViewJni.setDefaultFont(font);
    }
    
    /**
     * Cancels the timeout first, so a pending timeout task can't act on a tool chosen later. It
     * redraws even when no tool was active.
     */
    public void clearTool()
    {
    	cancelTimeout();
    	
    	if (isToolActive())
    	{
            activeTool.reset();
            activeTool = null;
            
            if (eventsHandler != null)
            	eventsHandler.onToolCleared();
        }
    	
    	requestRender();
    }
    
    /**
     * Replaces any earlier timeout, so only the newest 5000 ms timer remains pending.
     */
    public void scheduleTimeout()
    {
    	cancelTimeout();    	
    	timeoutTask = new ClearToolTimerTask(this);
    	timer.schedule(timeoutTask, 5000);
    }
    
    public void cancelTimeout()
    {
    	if (timeoutTask != null)
		{
			timeoutTask.cancel();
			timeoutTask = null;
		}
    }
    
    /**
     * Active markup first, then each listed markup, stopping at the first with a selection. This
     * needs activeMarkup to be non-null.
     */
    boolean isAnyMarkupSelected()
    {
        if (!activeMarkup.hasSelection())
        {
            for (MarkupFile markup : markups)
            {
                if (markup.hasSelection())
                    return true;
            }
            
            return false;
        }
        
        return true;
    }
    
    /**
     * True for a markup selection or for a selection held on the native drawing side.
     */
    public boolean hasSelection()
    {
        return isAnyMarkupSelected() || SimonViewJni.haveSelection();
    }
    
    /**
     * Same search as isAnyMarkupSelected but for active handles. onTouchMove uses it to choose
     * between scaling or moving entities and moving the view.
     */
    public boolean isAnyMarkupHandleActive()
    {
        if (!activeMarkup.hasActive())
        {
            for (MarkupFile markup : markups)
            {
                if (markup.hasActive())
                    return true;
            }
            
            return false;
        }
        
        return true;
    }
    
    /**
     * Deselects markup entities only; the native drawing selection is left as it is.
     */
    void clearMarkupSelections()
    {
        activeMarkup.deselectAll();
        
        for (MarkupFile markup : markups)
            markup.deselectAll();
    }
    
    /**
     * Clears the block label, every markup selection and the native selection, then redraws.
     */
    public void clearSelection()
    {
        selectedBlock = null;
        clearMarkupSelections();
        SimonViewJni.clearSelection();
        requestRender();
    }
    
    /**
     * One ActionGroup gathers the removals from every markup, so a single undo restores them all.
     * It is pushed only when at least one markup had something to remove.
     */
    public boolean deleteSelectedEntities()
    {
        ActionGroup action = new ActionGroup(this);
        action.removeItems(activeMarkup);
        
        for (MarkupFile markup : markups)
            action.removeItems(markup);
        
        if (action.hasActions())
        {
            pushUndo(action);
            requestRender();
            return true;
        }
        
        return false;
    }
    
    /**
     * With a tool active, the tool's own undo result is returned and the view's stack is not
     * touched; otherwise the view redraws only when an action was undone.
     */
    public boolean undo()
    {
        if (activeTool != null)
            return activeTool.undo();
        
        if (performUndo())
        {
            requestRender();
            return true;
        }
        
        return false;
    }
    
    /**
     * Mirrors undo: an active tool handles the redo, and otherwise the view's redo stack is used.
     */
    public boolean redo()
    {
        if (activeTool != null)
            return activeTool.redo();
        
        if (performRedo())
        {
            requestRender();
            return true;
        }
        
        return false;
    }
    
    /**
     * Tolerates a null active markup and stops at the first modified markup.
     */
    public boolean hasModifiedMarkup()
    {
        if (activeMarkup != null && activeMarkup.modified)
            return true;
        
        for (MarkupFile markup : markups)
        {
            if (markup.modified)
                return true;
        }
        
        return false;
    }
    
    /**
     * True when any markup, active or listed, holds at least one entity; a null active markup is
     * skipped.
     */
    public boolean hasMarkupEntities()
    {
        if (activeMarkup == null || activeMarkup.getEntities().isEmpty())
        {
            for (MarkupFile markup : markups)
            {
                if (!markup.getEntities().isEmpty())
                    return true;
            }
            
            return false;
        }
        
        return true;
    }
    
    /**
     * Pops the newest action, undoes it and pushes it onto the redo stack. After A then B, undo
     * takes B and then A, leaving redo as [A, B], so redo replays A first.
     */
    public boolean performUndo()
    {
    	if (undoStack.isEmpty())
    		return false;
    	
        UndoableAction action = undoStack.removeFirst();
        action.undo();
        redoStack.addFirst(action);
        return true;
    }
    
    /**
     * Reverse of performUndo. The action goes back on the undo stack without clearing redo, so
     * further redos stay available.
     */
    public boolean performRedo()
    {
        if (redoStack.isEmpty())
            return false;
        
        UndoableAction action = redoStack.removeFirst();
        action.redo();
        undoStack.addFirst(action);
        return true;
    }
    
    /**
     * Applies the pending change, records it and clears it. A second call, for example from onTap
     * after onTouchUp, does nothing.
     */
    public void commitPendingOperation()
    {
        if (pendingOperation != null)
        {
        	pendingOperation.apply();
            pushUndo(pendingOperation);
            pendingOperation = null;
        }
    }
    
    void deleteRenderedMarkups()
    {
        SimonViewJni.deleteMarkup();
    }
    
    /**
     * Active markup last, so its shapes follow the others'. Paired with deleteRenderedMarkups in
     * exportToPdf.
     */
    void renderAllMarkups()
    {
        for (MarkupFile markup : markups)
            renderMarkup(markup);
        
        renderMarkup(activeMarkup);
    }
    
    public int openMarkupFile(String path)
    {
        return openMarkup(path, true, true);
    }
    
    /**
     * The markup name is the text between the last two dots of the file name. "plan.dwg.002.mkp"
     * gives "002" and "notes.mkp" gives "notes". "a..mkp" gives an empty name and is rejected.
     * Returns the new markup's id, or 0 when the file is missing, the name is empty or loading
     * throws. Activating moves the previous active markup into the list.
     */
    public int openMarkup(String path, boolean visible, boolean activate)
    {
		Log.i("SimonView", "Open markup: " + path);
        File file = new File(path);
        
		if (file.exists())
		{
			String name = file.getName();
			int p1 = name.lastIndexOf('.');
			
			if (p1 > 0)
			{
				int p2 = name.lastIndexOf('.', p1 - 1);
				
				if (p2 >= 0)
					name = name.substring(p2 + 1, p1);
				else
					name = name.substring(0, p1);
			}

			if (name.length() > 0)
	        {
			    try
			    {
		            MarkupFile markup = new MarkupFile(file, name, this, true);
		            markup.visible = visible;
			        
			        if (activate)
			            setActiveMarkup(markup);
			        else
			            markups.add(markup);
			        
			        return markup.getId();
			    }
			    catch (IOException error)
	            {
	                error.printStackTrace();
	            }
	        }
		}
		
		return 0;
    }
    
    /**
     * Active markup first, then the first listed markup with an entity within range. Returns null
     * when nothing is near.
     */
    LayerItemPair hitTest(final ExtPoint point, float range)
    {
        Shape item = activeMarkup.entityNear(point, range);
        
        if (item == null)
        {
            for (MarkupFile markup : markups)
            {
                item = markup.entityNear(point, range);
                
                if (item != null)
                    return new LayerItemPair(markup, item);
            }
        }
        else
        {
            return new LayerItemPair(activeMarkup, item);
        }
        
        return null;
    }
    
    public void reportAngle(float value)
    {
    	if (eventsHandler != null)
            eventsHandler.onAngleMeasured(value);
    }
    
    /**
     * The first scale step of a pinch creates the pending action. Later steps add to it, and
     * commitPendingOperation records the whole pinch as one undo step.
     */
    public void scaleActiveEntities(float value, Point3D pivot)
    {
        if (pendingOperation == null)
            pendingOperation = new CompositeAction(this);
        
        activeMarkup.scaleActive(value, pivot);
        
        for (MarkupFile markup : markups)
            markup.scaleActive(value, pivot);
    }
    
    /**
     * Area results go to onAreaMeasured and lengths to onLengthMeasured; nothing is reported
     * without a handler.
     */
    public void reportMeasure(int count, float value, boolean area)
    {
        if (eventsHandler != null)
        {
            if (area)
                eventsHandler.onAreaMeasured(count, value);
            else
                eventsHandler.onLengthMeasured(count, value);
        }
    }
    
    /**
     * With a selection, the selected entities are recolored as an undoable action; otherwise the
     * color only becomes the saved default line color.
     */
    public void setMarkupColor(int color, SharedPreferences.Editor editor)
    {
        if (isAnyMarkupSelected())
        {
            setSelectionColor(color);
            requestRender();
        }
        else
        {
        	markupStyle.saveLineColor(color, editor);
        }
    }
    
    /**
     * Copies three bundled assets into the app data folder. copyAsset skips files that already
     * exist, so they are copied only once. openUri(null) runs last, switching to the image
     * renderer and loading the markups for the empty document.
     */
    void initAssets(Context context)
    {
        this.context = context;
        AssetManager assets = this.context.getAssets();
        
        File appPathLocal = getAppDataFolder();
        File adinitFile = new File(appPathLocal, "adinit.dat");
        
        copyAsset("adinit.dat", adinitFile, assets);
        
        File fontFolder = new File(appPathLocal, "Fonts");
        
        if (!fontFolder.exists())
            fontFolder.mkdirs();
        
        copyAsset("DroidSansFallback.ttf", new File(fontFolder, "DroidSansFallback.ttf"), assets);
        
        File plotFolder = new File(appPathLocal, "PlotStyles");
        
        if (!plotFolder.exists())
            plotFolder.mkdirs();
        
        copyAsset("monochrome.ctb", new File(plotFolder, "monochrome.ctb"), assets);
        
        openUri(null);
    }
    
    public void loadMarkupStyle(SharedPreferences preferences)
    {
    	markupStyle.load(preferences);
    }

    /**
     * Forwards the entity id and its current selection state to the handler.
     */
    @Override
    public void onEntitySelected(Shape item)
    {
        if (eventsHandler != null)
        	eventsHandler.onEntitySelected(item.id, item.isSelected());
    }
    
    @Override
    public void onEntityChanged(Shape item, MarkupFile file)
    {
    	if (eventsHandler != null)
    		eventsHandler.onEntityChanged(item, file);
    }
    
    public void onMarkupActivated(MarkupFile markupFile)
    {
    	
    }
    
    /**
     * Each added shape pushes a RemoveItemAction, so undo takes it away again; pushing also clears
     * the redo stack.
     */
    @Override
    public void onEntityAdded(MarkupFile markupFile, Shape shape)
    {
    	RemoveItemAction undoAction = new RemoveItemAction(this, markupFile, shape);
        pushUndo(undoAction);
        
        if (eventsHandler != null)
            eventsHandler.onEntityAdded(shape, markupFile);
    }
    
    @Override
    public void onCaptionEdit(TextShape item, MarkupFile file)
    {
        editTextEntity(item, file);
    }
    
    /**
     * Uses the Holo light dialog theme from API 11 on. The field starts with the current text. The
     * method returns at once; the OK listener later handles the edit together with textAction.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showTextEditDialog(final TextShape item, MarkupFile markup, CompositeAction textAction)
    {
        AlertDialog.Builder builder;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        else
            builder = new AlertDialog.Builder(context);
        
        builder.setTitle(StringIds.enter_markup_text);
        final EditText input = new EditText(context);
            
        input.setText(item.getText());
        input.setTextColor(Color.BLACK);
        input.setBackgroundColor(Color.WHITE);
        
        builder.setView(input);

        TextInputListener okListener = new TextInputListener(this, item, input, markup, textAction);
        builder.setPositiveButton(android.R.string.ok, okListener);
        
        builder.setNegativeButton(android.R.string.cancel, new DialogCancelListener(this));
        builder.show();
    }
    
	/**
	 * Selects only in the active markup; the other markups are not searched.
	 */
	public void selectMarkupInRect(ExtRect rect)
	{
		rect.sort();
		activeMarkup.selectIn(rect);
		requestRender();
	}
	
    /**
     * Any new action drops the redo history, since those actions no longer follow from the current
     * state.
     */
    void pushUndo(UndoableAction action)
    {
        undoStack.addFirst(action);
        redoStack.clear();
    }
    
    @Override
    public void onSaved(File path)
    {
        if (eventsHandler != null)
            eventsHandler.onMarkupSaved(path);
    }
    
    /**
     * A markup selection takes priority over the native selection. Lengths are multiplied by the
     * calibration once and areas twice: with calibration 2, a length of 5 is reported as 10 and an
     * area of 5 as 20. The count passed on is always -1.
     */
    public void measureSelection(boolean area)
    {
        if (activeMarkup.hasSelection())
        {
            float value = area ? activeMarkup.sumSelectedArea() : activeMarkup.sumSelectedLength();
            
            value *= measureCalibration;
            
            if (area)
                value *= measureCalibration;
            
            reportMeasure(-1, value, area);
        }
        else if (SimonViewJni.haveSelection())
        {
            float value = SimonViewJni.getSelectionLength(area);
            value *= measureCalibration;
            
            if (area)
                value *= measureCalibration;
            
            reportMeasure(-1, value, area);
        }
    }
    
	/**
	 * Recolors every selected entity as one undoable action; returns false when nothing is
	 * selected.
	 */
	public boolean setSelectionColor(int value)
	{
		PaletteColor color = new PaletteColor();
		color.setColor(value);
		return pushAction(new GroupStyleAction(this, color));
	}
    
    /**
     * Recolors a single entity found by markup and entity id, where markup id 0 means the active
     * markup. It is applied, recorded for undo and marks the markup modified.
     */
    public boolean setEntityColor(int markupId, int entityId, PaletteColor color)
    {
        final MarkupFile markup = getMarkupById(markupId);
        
        if (markup != null)
        {
            Shape item = markup.entityById(entityId);
            
            if (item != null)
            {
                GroupStyleAction action = new GroupStyleAction(this, color);
                List<Shape> items = new ArrayList<Shape>();
                items.add(item);
                action.addItems(items);
                
                if (action.hasItems())
                {
                    action.redo();
                    pushUndo(action);
                    markup.modified = true;
                    requestRender();
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Always makes the markup visible. It also becomes active when activate is set. Returns false
     * for an unknown id.
     */
    public boolean activateMarkup(int id, boolean activate)
    {
        MarkupFile markup = getMarkupById(id);
        
        if (markup != null)
        {
            markup.visible = true;
            
            if (activate)
                setActiveMarkup(markup);
            
            requestRender();
            return true;
        }
        
        return false;
    }
    
    /**
     * A content URI is turned into a file URI, either through its _data path or by copying the
     * content to Downloads; it fails when neither works. A .mkp path opens as a markup and returns
     * early, without reloading markups or redrawing. Any other path opens as a document, and null
     * switches to the image renderer. In both of those cases, the markups for the new document
     * path are reloaded.
     */
    @Override
    public boolean openUri(Uri uri)
    {
    	boolean result = false;
    	
        if (uri != null)
        {
            if (uri.getScheme().equalsIgnoreCase("content"))
            {
                String realPath = queryFilePath(uri);
                
                if (realPath != null)
                {
                    File file = new File(realPath);
                    
                    if (file.exists())
                    {
                        uri = Uri.fromFile(file);
                    }
                    else
                    {
                        Log.e("SimonView", "Content file not found!");
                        return false;
                    }
                }
                else
                {
                    Log.w("SimonView", "Failed to get content file path!");
                    File file = downloadContent(uri);
                    
                    if (file != null && file.exists())
                    {
                        uri = Uri.fromFile(file);
                    }
                    else
                    {
                        Log.e("SimonView", "Failed to download content to file!");
                        return false;
                    }
                }
            }
            
            String path = uri.getPath();
            
            if (path.toLowerCase(Locale.ENGLISH).endsWith(".mkp"))
            {
                if (openMarkupFile(path) != 0)
                    result = true;

                return result;
            }
            else
            {
            	result = super.openUri(uri);
            }
        }
        else
        {
            useImageRenderer();
        }
        
        loadMarkups();
        requestRender();
        
        return result;
    }
    
    /**
     * A move counts only past 10 pixels on either axis from the down point; a 6 by 8 pixel move is
     * still a tap.
     */
    boolean isTouchMoved(MotionEvent event)
    {
        return Math.abs(event.getX() - touchDownPoint.x) > 10 || Math.abs(event.getY() - touchDownPoint.y) > 10;
    }
    
    /**
     * Choosing the tool type that is already active clears it and returns false, so the call
     * toggles. Here the local activeTool holds the type while this.activeTool is the tool.
     */
    public boolean setMarkupMode(MarkupType type)
    {
        if (isToolActive())
        {
            MarkupType activeTool = this.activeTool.getType();
            clearTool();
            
            if (activeTool.equals(type))
            	return false;
        }
        
        // In text mode, if the composite action built here holds exactly one writer with exactly
        // one TextShape, that text is edited in a dialog instead of starting the text tool.
        if (type == MarkupType.MARKUP_TEXT)
        {
            CompositeAction action = new CompositeAction(this, false);
            
            if (action.actions.size() == 1)
            {
            	EntityBufferWriter actionItem = action.actions.get(0);
                
            	if (actionItem.entities.size() == 1)
                {
                	Shape item = actionItem.entities.get(0);
                    
                    if (item.getClass() == TextShape.class)
                    {
                        showTextEditDialog((TextShape) item, actionItem.markup, action);
                        return false;
                    }
                }
            }
        }
        
        // A tool that is already complete on creation is cleared at once. The result tells whether
        // a tool is left active.
        activeTool = MarkupTool.create(type, this);
        
        if (isToolActive() && activeTool.isCompleted())
        	clearTool();

        return isToolActive();
    }
    
    boolean beginMove(final Point3D position, float localRadius)
    {
        // Reset first, so a failed pick leaves no grip from an earlier gesture.
        gripMarkup = null;
        
        if (!activeMarkup.selectAt(position, localRadius))
        {
            for (MarkupFile markup : markups)
            {
                if (markup.selectAt(position, localRadius))
                {
                    gripMarkup = markup;
                    break;
                }
            }
        }
        else
        {
            gripMarkup = activeMarkup;
        }
        
        if (gripMarkup != null)
        {
            // Setting gripMarkup makes isMovingGrip true. Later touch moves then drag the
            // selected entity of that markup until a tap clears it.
            pendingOperation = new CompositeAction(this, gripMarkup, gripMarkup.selectedEntity);
            // The pending action wraps the grabbed entity so that commitPendingOperation can
            // record the drag for undo.
            return true;
        }
        
        return false;
    }
    
    /**
     * is3DMode changes only when the native call succeeds; the view redraws either way.
     */
    public boolean setView(ViewPreset view)
    {
        boolean result = SimonViewJni.set3DView(view.ordinal());
        
        if (result)
        {
            // Top and bottom views stay flat, all other views are 3D
            if (view != ViewPreset.viewTop && view != ViewPreset.viewBottom)
                is3DMode = true;
            else
                is3DMode = false;
        }
        
        // Redraws even when the preset could not be applied.
        requestRender();
        return result;
    }
    
    /**
     * Only the optimized 2D mode counts as flat; every other mode enables 3D gestures.
     */
    public boolean setRenderMode(RenderMode mode)
    {
        boolean result = SimonViewJni.viewSetRenderMode(mode.ordinal());
        
        if (result)
        {
            if (mode == RenderMode.k2DOptimized)
                is3DMode = false;
            else
                is3DMode = true;
        }
        
        requestRender();
        return result;
    }
    
    /**
     * Collects the selected entities with modify set, applies the action through redo and records
     * it. Returns false when nothing is selected.
     */
    boolean pushAction(SelectionAction action)
    {
        action.addItems(getSelectedEntities(true));
        
        if (action.hasItems())
        {
            action.redo();
            pushUndo(action);
            return true;
        }
        
        return false;
    }
    
    /**
     * Only the DWG renderer can export. Markups are rendered into the drawing for the export and
     * deleted afterwards, so they don't stay in the rendered drawing.
     */
    public boolean exportToPdf(File file, String layout, boolean extentsOnly, float width, float height, String plotStyle)
    {
        if (getRendererType() != RendererType.Renderer_DWG)
            return false;
        
        renderAllMarkups();
        boolean result = SimonViewJni.exportToPdf(file.getAbsolutePath(), layout, extentsOnly, width, height, plotStyle);
        deleteRenderedMarkups();
        return result;
    }
    
    /**
     * An existing file counts as success and is never overwritten. The copy loop stops when read
     * returns 0 or less, that is at end of stream, and both streams are closed in finally.
     */
    boolean copyAsset(String assetName, File file, AssetManager assets)
    {
        if (file.exists())
            return true;
        
        InputStream inStream = null;
        OutputStream outStream = null;
        
        try
        {
            inStream = assets.open(assetName);
            outStream = new FileOutputStream(file);
            
            int readPos;
            byte[] buffer = new byte[10240];
            
            do
            {
                readPos = inStream.read(buffer);
                
                if (readPos > 0)
                    outStream.write(buffer, 0, readPos);
            }
            while (readPos > 0);
            
            Log.i("SimonView", "Asset " + assetName + " copied successfully to " + file.getAbsolutePath());
        }
        catch (IOException error)
        {
            error.printStackTrace();
            // A partial copy would pass for the asset on every later start.
            file.delete();
            return false;
        }
        finally
        {
            if (outStream != null)
            {
                try
                {
                    outStream.close();
                }
                catch (IOException error)
                {
                    error.printStackTrace();
                }
            }
            if (inStream != null)
            {
                try
                {
                    inStream.close();
                }
                catch (IOException error)
                {
                    error.printStackTrace();
                }
            }
        }
        
        return true;
    }
    
    /**
     * Redraws after the native call whether or not the layer was found.
     */
    public boolean setLayerVisible(String layerName, boolean visible)
    {
        boolean result = SimonViewJni.setLayerVisible(layerName, visible);
        requestRender();
        return result;
    }

    public byte[] finishMove(Point3D position, boolean serialize)
    {
        byte[] result = null;
        
        // This finishes a move: the final position is set and the move is recorded for undo.
        // Serialized bytes are produced only when serialize is true; otherwise the result is null.
        // Calling it with no move in progress returns null and changes nothing.
        if (isMoving())
        {
            moveOperation.setToPosition(position);
            pushUndo(moveOperation);
            
            if (serialize)
            	result = MarkupFile.serialize(moveOperation.items);
            
            moveOperation = null;
        }
        
        return result;
    }
    
    /**
     * Redraws so the native search result can be shown; the native layer interprets the returned
     * positions.
     */
    public long[] findText(String text, boolean matchCase, boolean wholeWords, boolean findAll, long position, boolean forward)
    {
        long[] result = SimonViewJni.findTextEx(text, matchCase, wholeWords, findAll, position, forward);
        requestRender();
        return result;
    }

    /**
     * Delegates to zoomToRect with the same rectangle coordinates.
     */
    public void panView(float x1, float y1, float x2, float y2)
    {
        zoomToRect(x1, y1, x2, y2);
    }
    
    public void setMarkupFillColor(int color, SharedPreferences.Editor editor)
    {
        if (isAnyMarkupSelected())
        {
            setSelectionFillColor(color);
            requestRender();
        }
        else
        {
            markupStyle.saveFillColor(color, editor);
        }
    }
    
    @Override
    public void onEntityRemoved(Shape item)
    {
        if (eventsHandler != null)
            eventsHandler.onEntityRemoved(item);
    }
    
    /**
     * Clears the active markup's entities. With closeOthers set, the other markups are dropped
     * from the list without being saved.
     */
    public void clearMarkups(boolean closeOthers)
    {
        if (activeMarkup != null)
            activeMarkup.clear();
        
        if (closeOthers)
        	clearMarkupList();
        
        requestRender();
    }
    
	/**
	 * The final grip move has to run while gripMarkup is still set, because moveGrip does nothing
	 * once it is cleared.
	 */
	public void onTap(Point3D position)
	{
		moveGrip(position);
        gripMarkup = null;
        commitPendingOperation();
	}

    /**
     * Uses raw screen coordinates. A hit reports the entity and its markup to the handler and
     * returns true, and onTouchDown then leaves the gesture unconsumed.
     */
    boolean hitTestMarkup(float x, float y)
    {
        MarkupFile markup = activeMarkup;
        Shape item = activeMarkup.entityAt(x, y);
        
        if (item == null)
        {
            for (MarkupFile downloadedMarkup : markups)
            {
                item = downloadedMarkup.entityAt(x, y);
                
                if (item != null)
                {
                	markup = downloadedMarkup;
                    break;
                }
            }
        }
        
        if (item != null)
        {
            if (eventsHandler != null)
            	eventsHandler.onEntityLabelTouched(item, markup);
            
            return true;
        }
        
        return false;
    }
    
	public boolean setSelectionFillColor(int color)
	{
		return pushAction(new FillColorAction(this, color));
	}

	/**
	 * Reselecting the current page does nothing and reports success. A new page is prepared only
	 * when selectPage succeeds.
	 */
	public boolean setPageHandle(long pageHandle)
	{
		boolean updated = true;
		
		if (pageHandle != getPageHandle())
		{
			if (selectPage(pageHandle))
				prepare();
			else
				updated = false;
		}
		
		return updated;
	}
	
    /**
     * Skips null, hidden and empty markups, and sends the shapes for the current page to
     * markupSink.
     */
    void renderMarkup(MarkupFile markup)
    {
        if (markup != null && markup.visible && !markup.isEmpty())
        {
        	long handle = getPageHandle();
            markup.dispatchById(markupSink, handle);
        }
    }
    
    /**
     * Builds the composite action for the entity before the dialog opens, so the OK listener has
     * it ready.
     */
    public void editTextEntity(TextShape item, MarkupFile file)
    {
        CompositeAction action = new CompositeAction(this, file, item);
        showTextEditDialog(item, file, action);
    }
    
    /**
     * synchronized on the view, like onTouchEvent and drawOverlay, so a grip move never
     * interleaves with overlay painting.
     */
    public synchronized void moveGrip(Point3D newPosition)
    {
        if (isMovingGrip())
            gripMarkup.moveSelected(newPosition);
    }
	
	/**
	 * One ActionGroup covers every markup, so one undo restores everything erased. It is pushed
	 * only when something was inside the rectangle.
	 */
	public boolean eraseInRect(ExtRect rect)
    {
		rect.sort();
		ActionGroup action = new ActionGroup(this);
		action.removeItemsInRect(activeMarkup, rect);
		
		for (MarkupFile markup : markups)
            action.removeItemsInRect(markup, rect);
        
        if (action.hasActions())
        {
            pushUndo(action);
            requestRender();
            return true;
        }
        
        return false;
    }
    
    /**
     * Tries the active markup first and stops at the first markup that accepts the tap.
     */
    boolean tapMarkupAt(final Point3D position, float localRadius)
    {
        if (!activeMarkup.tapAt(position, localRadius, true))
        {
            for (MarkupFile markup : markups)
            {
                if (markup.tapAt(position, localRadius, true))
                    return true;
            }
        }
        else
        {
            return true;
        }
        
        return false;
    }
    
    public boolean isLayerVisible(String layerName)
    {
        return SimonViewJni.isLayerVisible(layerName);
    }
    
    public int getLayerColor(String layerName)
    {
        return SimonViewJni.getLayerColor(layerName);
    }
    
    /**
     * Id 0 and the active markup's own id both return the active markup; an unknown id returns
     * null.
     */
    public MarkupFile getMarkupById(int id)
    {
        if (id == 0 || activeMarkup.getId() == id)
            return activeMarkup;
        
        for (MarkupFile markup : markups)
        {
            if (markup.getId() == id)
                return markup;
        }
        
        return null;
    }
    
    /**
     * Collects the selected entities of the active markup first, then of each listed markup, into
     * one list.
     */
    List<Shape> getSelectedEntities(boolean modify)
    {
        List<Shape> result = new ArrayList<Shape>();
        activeMarkup.collectSelected(result, modify);
        
        for (MarkupFile markup : markups)
            markup.collectSelected(result, modify);
        
        return result;
    }

    /**
     * New entities go only to the active markup; the view redraws only when it accepts the shape.
     */
    public boolean addEntity(Shape shape)
    {
        if (activeMarkup.addEntity(shape))
        {
            requestRender();
            return true;
        }
        
        return false;
    }
    
    /**
     * Shows or hides the listed markups and the active one, then redraws.
     */
    void setMarkupsVisible(boolean visible)
    {
        for (MarkupFile markup : markups)
            markup.visible = visible;
        
        activeMarkup.visible = visible;
        requestRender();
    }
    
    public boolean hideMarkup(int id)
    {
        MarkupFile markup = getMarkupById(id);
        
        if (markup != null)
        {
            markup.visible = false;
            requestRender();
            return true;
        }
        
        return false;
    }
    
    /**
     * Queues a snapshot task on the renderer's event queue and blocks until it reports back. A
     * finished snap is copied into position with z forced to 0. Otherwise the point snaps to the
     * active markup within twice the pick radius. Any Throwable yields false.
     */
    public boolean snapPoint(final Point3D position)
    {
        try
        {
            SnapshotTask snapshot = new SnapshotTask(this, position);
            queueEvent(snapshot);
            snapshot.awaitSnapshot();
            
            if (snapshot.finished)
            {
                Log.i("Snapper", "Point snapped");
                snapshot.request.setZ(0);
                position.copyFrom(snapshot.request);
                return true;
            }
            else
            {
                float snapRadius = unscale(pickRadius * 2);
                return activeMarkup.snapToPoint(position, snapRadius);
            }
        }
        catch (Throwable error)
        {
            error.printStackTrace();
        }
        
        return false;
    } 
    
    public boolean setActiveLayout(String layout)
    {
        boolean result = SimonViewJni.setActiveLayout(layout);
        prepare();
        return result;
    }
    
	/**
	 * Null and empty names never match. The active markup is checked first, then each listed
	 * markup, by exact name.
	 */
	MarkupFile findMarkupByName(String name)
	{
		if (name == null)
		    return null;
	    
	    if (name.length() < 1)
	        return null;
	    
	    if (activeMarkup != null && activeMarkup.getName().equals(name))
	        return activeMarkup;
	    
	    for (MarkupFile markup : markups)
	    {
	        if (markup.getName().equals(name))
	            return markup;
	    }
	    
	    return null;
	}
	
    /**
     * Returns null for an unknown id; otherwise the name, visibility and whether the markup is the
     * active one.
     */
    public TextOptions getMarkupInfo(int id)
    {
        TextOptions result = null;
        MarkupFile markup = getMarkupById(id);
        
        if (markup != null)
        {
            result = new TextOptions();
            result.name = markup.getName();
            result.visible = markup.visible;
            result.active = (markup == activeMarkup);
        }
        
        return result;
    }

    /**
     * Records the start point. finishMove later sets the end point and pushes the move for undo.
     */
    public void startMove(Point3D position)
    {
        moveOperation = new TransformAction(this, position);
    }
    
	/**
	 * Ends any tool in progress before saving.
	 */
	public boolean saveMarkups(boolean all)
    {
        clearTool();
        
        if (all)
        {
            for (MarkupFile markup : markups)
            {
                if (markup.modified)
                    markup.saveFile();
            }
        }
        
        // Other markups are saved only when all is set. The result reflects only the active
        // markup's save, and is false when it had no changes.
        return (activeMarkup.modified) ? activeMarkup.saveFile() : false;
    }

    /**
     * Drags the selected entities of every markup by the same model-space offset.
     */
    public void applyMove(Point3D offset)
    {
        activeMarkup.dragSelected(offset);
        
        for (MarkupFile markup : markups)
            markup.dragSelected(offset);
    }

    public String getActiveLayout()
    {
        return SimonViewJni.getActiveLayout();
    }

    public MarkupFile getActiveMarkup()
    {
        return activeMarkup;
    }
    
    public int getActiveMarkupId()
    {
        return (activeMarkup != null) ? activeMarkup.getId() : 0;
    }
    
    public MarkupLayer getActiveMarkupLayer()
    {
        return activeMarkup.currentLayer;
    }
    
    public int getActiveMarkupLayerId()
    {
        return activeMarkup.currentLayerId();
    }
    
    public int getAlphaChannel()
    {
    	return markupStyle.transparency;
    }
    
	/**
	 * "Whiteboard" stands for the document name when no URI is open. loadMarkups uses this name as
	 * the prefix of markup file names.
	 */
	public String getFileName()
	{
		String result = "Whiteboard";
		Uri uri = getUri();
		
		if (uri != null)
			result = new File(uri.getPath()).getName();
		
		return result;
	}
	
	/**
	 * Folder of the open document, or the app data folder when nothing is open; getMarkupPath
	 * builds the Markup folder from it.
	 */
	public File getFilePath()
	{
		Uri uri = getUri();
		
		if (uri != null)
			return new File(uri.getPath()).getParentFile();
		
		return getAppDataFolder();
	}
	
	public String[] getLayers()
	{
	    return SimonViewJni.getLayers();
	}
	
	public String[] getLayouts()
	{
	    return SimonViewJni.getLayouts();
	}
	
	public PaletteColor getMarkupColor()
	{
	    return markupStyle.lineColor;
	}
	
	public PaletteColor getMarkupFillColor()
    {
        return markupStyle.fillColor;
    }
	
	public boolean getMarkupFillMode()
	{
		return markupStyle.fillMode.isFilled();
	}
	
	public FillType getMarkupFillType()
	{
		return markupStyle.fillMode;
	}
	
	public int[] getMarkupLayersIds()
    {
        return activeMarkup.layerIds();
    }
	
	public int getMarkupLineType()
    {
        return markupStyle.flags;
    }
	
	public LineWidth getMarkupLineWidth()
	{
	    return markupStyle.lineWidth;
	}
	
	File getMarkupPath()
    {
        return getMarkupDirectory(getFilePath());
    }
	
    public int getMarkupSelectionLayerId()
    {
        return activeMarkup.selectedLayerId();
    }
    
    /**
     * Returns a new list, active markup first, so callers can't change the view's own list through
     * it.
     */
    public List<MarkupFile> getMarkups()
	{
	    ArrayList<MarkupFile> result = new ArrayList<MarkupFile>();
	    
	    if (activeMarkup != null)
	        result.add(activeMarkup);
	    
	    result.addAll(markups);
	    return result;
	}
    
    /**
     * Ids are ordered like getMarkups: active first, then the list. Returns null, not an empty
     * array, when there are no markups.
     */
    public int[] getMarkupsIds()
    {
        int size = markups.size();
        int pos = 0;
        
        if (activeMarkup != null)
            size++;
        
        if (size > 0)
        {
            int[] result = new int[size];
            
            if (activeMarkup != null)
                result[pos++] = activeMarkup.getId();
            
            for (MarkupFile markup : markups)
            {
                result[pos++] = markup.getId();
            }
            
            return result;
        }
        
        return null;
    }
    
    public float getMeasureCalibration()
    {
        return measureCalibration;
    }
    
	/**
	 * Tries zero-padded three-digit names until one is unused. With the counter at 1 and "001"
	 * taken, it returns "002" and leaves the counter at 3.
	 */
	String getNewMarkupName()
	{
		do
		{
		    String name = String.format(Locale.US, "%03d", markupCounter++);
		    
		    if (findMarkupByName(name) == null)
		    	return name;
		}
		while (true);
	}
	
	/**
	 * Counts and lists selected entities of the active markup only.
	 */
	public int getNumSelectedMarkupEntities()
    {
        return activeMarkup.countSelected();
    }
    
    public int[] getSelectedMarkupEntitiesIds()
    {
        return activeMarkup.selectedIds();
    }
	
	public String getSelectionLayerName()
	{
	    return SimonViewJni.getSelectionLayerName();
	}
	
	/**
	 * Unlike measureSelection, this length is not calibrated, and the active markup's selection
	 * comes before the native one.
	 */
	public float getSelectionLength()
	{
	    if (activeMarkup.hasSelection())
	        return activeMarkup.sumSelectedLength();
	    
	    if (SimonViewJni.haveSelection())
	        return SimonViewJni.getSelectionLength(false);
	    
	    return 0;
	}
	
    /**
     * Maps the top-left and bottom-right screen corners to model space. The bottom edge's model y
     * becomes the RectF top and the top edge's becomes its bottom. Returns null while there is no
     * renderer.
     */
    public RectF getViewRect()
    {
    	RectF result = null;
    	
        if (renderer != null)
        {
        	Point3D topLeft = toVertex(0, 0);
        	Point3D bottomRight = toVertex(getViewWidth(), getViewHeight());
            result = new RectF(topLeft.getX(), bottomRight.getY(), bottomRight.getX(), topLeft.getY());
        }
        
        return result;
    }
    
    /**
     * Paints listed markups first, then the active markup over them, then the tool's feedback,
     * then the block label on top.
     */
    @Override
    public synchronized void drawOverlay()
    {
        for (MarkupFile markup : markups)
        {
            if (markup.visible)
                markup.paintById(this, getPageHandle());
        }
        
        if (activeMarkup != null && activeMarkup.visible)
            activeMarkup.paintById(this, getPageHandle());
        
        if (activeTool != null)
            activeTool.draw();
        
        if (selectedBlock != null)
            selectedBlock.drawLabel(this);
    }
    
    /**
     * Any nonzero native render mode counts as 3D, matching setRenderMode's rule.
     */
    @Override
    public void onFileLoaded()
    {
        is3DMode = SimonViewJni.viewGetRenderMode() != 0;
        Log.i("SimonView", "Using " + (is3DMode ? "3" : "2") + "D mode");
        
        if (eventsHandler != null)
            eventsHandler.onFileLoaded();
    }

    /**
     * With a tool active, the tool receives the whole event stream. Otherwise ACTION_MASK removes
     * the pointer index, and down, move and up go to the view's handlers. Pointer-down and
     * pointer-up of extra fingers go to the superclass.
     */
    @Override
    public synchronized boolean onTouchEvent(MotionEvent event)
    {
        if (isToolActive())
        {
        	return activeTool.onTouchEvent(event);
        }
        else
        {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
        
            if (action == MotionEvent.ACTION_DOWN)
                return onTouchDown(event);
            else if (action == MotionEvent.ACTION_MOVE)
                return onTouchMove(event);
            else if (action == MotionEvent.ACTION_UP)
                return onTouchUp(event);
            else
                return super.onTouchEvent(event);
        }
    }
    
    /**
     * Drops the listed markups without saving them.
     */
    void clearMarkupList()
    {
        markups.clear();
    }
    
    public synchronized void reloadMarkups()
    {
        loadMarkups();
        requestRender();
    }
    
    void loadMarkups()
    {
        activeMarkup = null;
        clearMarkupList();
        markupCounter = 1;
        final String prefix = getFileName() + ".";
        
        File markupPath = getMarkupPath();
        
        if (markupPath != null)
        {
			Log.i("SimonView", "Markup path: " + markupPath.getAbsolutePath());
			
			if (markupPath.exists())
			{
			    for (File file : markupPath.listFiles())
			    {
			    	String fileName = file.getName();
			    	
			        if (fileName.startsWith(prefix) && fileName.endsWith(".mkp"))
			        {
						Log.i("SimonView", "Opening markup file: " + file.getAbsolutePath());
						
			        	String name = fileName.substring(prefix.length(), fileName.length() - ".mkp".length());
			        	Log.i("SimonView", "Markup name: " + name);
			        	
			        	try
			        	{
				            MarkupFile markupFile = new MarkupFile(file, name, this, true);
				            
				            if (userId != null && userId.equals(name))
				                activeMarkup = markupFile;
				            else
				            	markups.add(markupFile);
			        	}
			        	catch (IOException error)
			        	{
							Log.e("SimonView", "Failed to load markup file");
			        	}
			        }
			    }
			}
			
			// With no file for userId, a new active markup is created. It takes userId as its name
			// or, without one, the next free number, which skips names already loaded because the
			// counter was reset above.
			if (activeMarkup == null)
			{
			    String name = userId;
			    
			    if (name == null || name.length() < 1)
			        name = getNewMarkupName();
			    
			    activeMarkup = new MarkupFile(markupPath, name, getFileName(), true, this);
			}
        }
    }
    
    public void cancelPressTimer()
    {
    	if (pressTask != null)
    	{
    		pressTask.cancel();
    		pressTask = null;
    	}
    }
    
    /**
     * Keeps the active markup out of the list. The new one is removed from the list and the
     * previous active one is appended at the end. Null and the current markup are ignored.
     */
    void setActiveMarkup(MarkupFile markup)
    {
        if (markup != activeMarkup && markup != null)
        {
            markups.remove(markup);
            
            if (activeMarkup != null)
                markups.add(activeMarkup);
            
            activeMarkup = markup;
            requestRender();
        }
    }
    
	public void setDensity(float density)
	{
		displayDensity = density;
		Log.i("SimonView", "Default display density: " + displayDensity);
	}
	
	public void setEventsHandler(ViewCallbacks value)
    {
        eventsHandler = value;
    }
        
    public void setFontScale(float value)
    {
        Shape.fontScale = value;
    }
    
    public void setMeasureCalibration(float value)
    {
        measureCalibration = value;
    }
    
    public void setUserId(String value)
    {
        userId = value;
        Log.i("SimonView", "User ID: " + userId);
    }
    
    /**
     * After 1000 ms without an up or a drag, a LongPressTimerTask runs on the timer thread; any
     * earlier one is cancelled first.
     */
    void schedulePressTimer()
    {
    	cancelPressTimer();    	
    	pressTask = new LongPressTimerTask(this);
    	timer.schedule(pressTask, 1000);
    }
    
    /**
     * Does nothing once the gesture has moved. It picks at the down point with one pick radius. A
     * hit selects and activates the entity, then either opens a text editor or reports the long
     * press. panning is set so the following up is not treated as a tap. A miss arms
     * selectionPending, so a following drag starts the selection tool.
     */
    void onLongPress()
	{
		if (!panning)
		{
			Log.i("SimonView", "onLongClick");
			
			if (context != null)
			{
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				
				if (vibrator != null)
					vibrator.vibrate(100);
			}
			
			float localRadius = unscale(pickRadius);
			Point3D pos = toVertex(touchDownPoint.x, touchDownPoint.y);
			
			if (pos != null)
			{
			    ExtPoint extPos = new ExtPoint(pos.getX(), pos.getY());
			    LayerItemPair pair = hitTest(extPos, localRadius);
			    
			    if (pair != null)
			    {
			    	panning = true;
                    pair.layer.setEntitySelected(pair.item, true);
                    pair.item.activate();
                    requestRender();
			        
			        if (pair.item.getClass() == TextShape.class)
	                    editTextEntity((TextShape) pair.item, pair.layer);
			        else if (eventsHandler != null)
	                    eventsHandler.onEntityLongPressed(pair.item, pair.layer);
			    }
			    else
			    {
			    	selectionPending = true;
			    }
			}
			else
			{
				// With no model point, panning blocks the tap that would otherwise follow.
				Log.e("SimonView", "Failed to convert coordinates to model space!");
				panning = true;
			}
		}
	}
    
	public boolean isMovingGrip()
    {
        return gripMarkup != null;
    }
    
    public boolean initSnapping()
    {
        return SimonViewJni.initSnapping();
    }
    
    public boolean uninitSnapping()
    {
        return SimonViewJni.uninitSnapping();
    }

    public boolean isMoving()
    {
        return moveOperation != null;
    }
    
    public boolean isToolActive()
    {
        return activeTool != null;
    }
    
    /**
     * A touched markup label ends handling here and returns false. Otherwise the view tries to
     * grab a selected entity with three pick radii. If none is grabbed, it resets the gesture
     * state and starts the long-press timer. Either way it returns true so later moves arrive.
     */
    boolean onTouchDown(MotionEvent event)
    {
        Log.i("SimonView", "onTouchDownEvent");
        
        if (!hitTestMarkup(event.getX(), event.getY()))
        {
            float localRadius = unscale(pickRadius * 3);
            
            if (beginMove(toVertex(event.getX(), event.getY()), localRadius))
            {
                Log.i("SimonView", "Start moving grip");
            }
            else
            {
            	selectionPending = false;
            	panning = false;
            	touchDownPoint.set(event.getX(), event.getY());
            	lastTouchPoint.set(touchDownPoint);
            	zoomAnchor = null;
            	
            	schedulePressTimer();
            }
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Priority order: grip drag, then drag or multi-touch gestures. Moves within 10 pixels of the
     * down point do nothing but still return true.
     */
    boolean onTouchMove(MotionEvent event)
    {
        if (isMovingGrip())
        {
            Point3D pos = toVertex(event.getX(), event.getY());
            
            if (pos != null)
            {
                moveGrip(pos);
                requestRender();
            }
            
            return true;
        }
        else if (isTouchMoved(event) || panning || event.getPointerCount() > 1)
        {
            // Only a one-finger drag after an empty long press starts area selection.
            if (selectionPending && event.getPointerCount() == 1 && !panning)
            {
            	// Begin a tap and hold selection event
                Log.i("SimonView", "Start markup selection tool");
                
                selectionPending = false;
                
                if (setMarkupMode(MarkupType.MARKUP_SELECT))
                {
                    // A synthetic down at the original press point lets the select tool start its
                    // rectangle where the finger went down. The current move is then forwarded. If
                    // the tool refuses the down, it is cleared.
                    MotionEvent archivedEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, touchDownPoint.x, touchDownPoint.y, 0);
                    boolean result = activeTool.onTouchEvent(archivedEvent);
                    archivedEvent.recycle();
                    
                    if (result)
                    {
                        return activeTool.onTouchEvent(event);
                    }
                    else
                    {
                        clearTool();
                    }
                }
                
                return false;
            }
            
            // Stop pressing
            panning = true;
            // From here on the gesture is a drag, so the pending long press is cancelled and the
            // up won't count as a tap.
            cancelPressTimer();
            
            if (event.getPointerCount() > 1)
            {
                if (zoomAnchor == null)
                {
                	// Second finger down: start zooming
                    Log.i("SimonView", "Start zooming view");
                    // The first two-finger move only records the anchor, so the next move has a
                    // previous position to compare with.
                    zoomAnchor = new ExtPoint();
                    selectionPending = false;
                }
                else
                {
                	// Two-finger gesture - scaling and rotating
                    float oldDistance = lastTouchPoint.distanceTo(zoomAnchor);
                    // Previous finger separation against current separation: from 100 to 120
                    // pixels gives scale 1.2. Active handles are scaled about the midpoint of the
                    // two fingers; otherwise the view zooms about the first finger.
                    float newDistance = ExtPoint.length(
                    		event.getX(1) - event.getX(),
                    		event.getY(1) - event.getY());
                    
                    if (oldDistance > 0 && newDistance > 0)
                    {
                        if (Math.abs(oldDistance - newDistance) > 0)
                        {
                            float scale = newDistance / oldDistance;
                            
                            if (isAnyMarkupHandleActive())
                            {
                                Point3D pivot = toVertex(
                                		(event.getX(1) + event.getX()) / 2,
                                		(event.getY(1) + event.getY()) / 2);
                                
                                if (pivot != null)
                                {
                                    scaleActiveEntities(scale, pivot);
                                    requestRender();
                                }
                            }
                            else
                            {
                                zoom(scale,
                                		event.getX(),
                                		event.getY());
                            }
                        }
                    }
                    
                    if (!isAnyMarkupHandleActive())
                    {
                        if (is3DMode)
                        {
                        	// Both angles measure the direction from the first finger to the
                        	// second. Their difference turns the view about the first finger in 3D
                        	// mode.
                        	float oldAngle = (float) Math.atan2(zoomAnchor.y - lastTouchPoint.y, zoomAnchor.x - lastTouchPoint.x);
                            float newAngle = (float) Math.atan2(event.getY(1) - event.getY(), event.getX(1) - event.getX());
                            
                            if (oldAngle != newAngle)
                            {
                            	rotate(newAngle - oldAngle,
                            			event.getX(),
                            			event.getY());
                            }
                        }
                        
                        // The view also pans by the first finger's movement, so a pinch can zoom,
                        // turn and move at once.
                        pan(event.getX() - lastTouchPoint.x,
                        		event.getY() - lastTouchPoint.y);
                    }
                }
               
                // Stores the second finger's position for the next move's distance and angle.
                zoomAnchor.set(event.getX(1), event.getY(1));
            }
            else
            {
                if (zoomAnchor != null)
                {
                    Log.i("SimonView", "Finish zooming view");
                    
                    // Lifting back to one finger ends the pinch, records any scale as one undo
                    // step and skips movement on this event.
                    zoomAnchor = null;
                    commitPendingOperation();
                }
                else if (isAnyMarkupHandleActive())
                {
                    // Both points are converted to model space, so the drag vector is in model
                    // units. The first step opens the move that finishMove later records.
                    Point3D endPos = toVertex(event.getX(), event.getY());
                    Point3D startPos = toVertex(lastTouchPoint.x, lastTouchPoint.y);
                    
                    if (endPos != null && startPos != null)
                    {
                        if (!isMoving())
                            startMove(startPos);
                        
                        applyMove(startPos.vectorTo(endPos));
                        requestRender();
                    }
                }
                else
                {
                	ExtPoint offset = new ExtPoint(
                    		event.getX() - lastTouchPoint.x,
                    		event.getY() - lastTouchPoint.y);
                    
                    if (is3DMode)
                    {
                        // Pixel offsets divided by density and halved are taken as degrees, then
                        // negated. At density 2, a 40 pixel drag orbits by 10 degrees, about
                        // 0.1745 radians.
                        orbit((float) Math.toRadians(-offset.x / displayDensity / 2),
                        		(float) Math.toRadians(-offset.y / displayDensity / 2));
                    }
                    else
                    {
                        pan(offset.x, offset.y);
                    }
                }
            }
            
            // Updated after every handled drag, so each step uses only the distance since the
            // previous event.
            lastTouchPoint.set(event.getX(), event.getY());
            
            return true;
        }
        
        return true;
    }
    
    public boolean deleteInRect(ExtRect rect)
    {
        return eraseInRect(rect);
    }
    
    /**
     * The display name is cut to its last path segment, and empty, "." and ".." are rejected, so
     * the copy stays inside Downloads. A file already there under that name is returned without
     * copying. Returns null without a usable name or after a failed copy.
     */
    File downloadContent(Uri uri)
    {
        File result = null;
        String fileName = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[] { "_display_name" }, null, null, null);
        
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    fileName = cursor.getString(0);
                    Log.i("SimonView", "Display Name: " + fileName);
                }
            }
            finally
            {
                cursor.close();
            }
        }
        
        if (fileName != null)
        {
            fileName = new File(fileName).getName();
            
            if (fileName.length() == 0 || fileName.equals(".") || fileName.equals(".."))
                fileName = null;
        }
        
        if (fileName != null)
        {
            File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            result = new File(publicDir, fileName);
        
            if (result.exists())
                return result;
            
            FileOutputStream outStream = null;
            InputStream inStream = null;
            
            try
            {
                outStream = new FileOutputStream(result);
                inStream = resolver.openInputStream(uri);
                                
                int readPos;
                byte[] buffer = new byte[10240];
                
                do
                {
                    readPos = inStream.read(buffer);
                    
                    if (readPos > 0)
                        outStream.write(buffer, 0, readPos);
                }
                while (readPos > 0);
                
                Log.i("SimonView", "Content " + uri + " copied successfully to " + result.getAbsolutePath());
            }
            catch (IOException error)
            {
                error.printStackTrace();
                // Any read or write error deletes the partial copy and makes the method return
                // null.
                result.delete();
                result = null;
            }
            finally
            {
                if (inStream != null)
                {
                    try
                    {
                        inStream.close();
                    }
                    catch (IOException error)
                    {
                        
                    }
                }
                if (outStream != null)
                {
                    try
                    {
                        outStream.close();
                    }
                    catch (IOException error)
                    {
                        
                    }
                }
            }
        }
        
        return result;
    }

    /**
     * Like getSelectedEntities, but collects active entities from the active markup and then each
     * listed markup.
     */
    List<Shape> getActiveEntities(boolean modify)
    {
        List<Shape> result = new ArrayList<Shape>();
        activeMarkup.collectActive(result, modify);
        
        for (MarkupFile file : markups)
            file.collectActive(result, modify);
        
        return result;
    }
    
    /**
     * Always cancels the long press first. A drag forgets the last tap, while a tap may complete a
     * double tap. After that, in order: a pending change is committed, a grip is released, a move
     * is finished, or an undragged gesture is tried as a tap selection.
     */
    boolean onTouchUp(MotionEvent event)
    {
        cancelPressTimer();
        
        if (panning)
        {
        	// Forget last tap
            lastTapTime = 0;
        }
        else
        {
            // A second tap within 1500 ms and 20 pixels toggles doubleTapFlag and returns early,
            // skipping commit and selection. Resetting the time keeps a third tap from counting as
            // another double tap.
            long timeDifference = SystemClock.elapsedRealtime() - lastTapTime;
            
            if (timeDifference < 1500 &&
                Math.abs(event.getX() - lastTapPoint.x) <= 20 &&
                Math.abs(event.getY() - lastTapPoint.y) <= 20)
            {
                Log.i("SimonView", "Double tap");
                
                doubleTapFlag = !doubleTapFlag;
                lastTapTime = 0;
                
                return true;
            }
            
            lastTapTime = SystemClock.elapsedRealtime();
            lastTapPoint.set(event.getX(), event.getY());
        }
        
        // Commits before the grip and move branches, so an open pinch or grip action is recorded
        // even when no tap follows.
        commitPendingOperation();
        
        if (isMovingGrip())
        {
            Point3D position = toVertex(event.getX(), event.getY());
            
            if (position != null)
                onTap(position);
        }
        else if (isMoving())
        {
            Point3D position = toVertex(event.getX(), event.getY());
            
            if (position != null)
            	finishMove(position, false);
        }
        else
        {
        	if (!panning)
            {
                // The tap uses the down point, not the up point, within one pick radius.
                Point3D position = toVertex(touchDownPoint.x, touchDownPoint.y);
                
                if (position != null)
                {
                    // A markup hit wins and clears the native selection and block label. Otherwise
                    // the native drawing is tried, and a hit there deselects all markups.
                    boolean hit = tapMarkupAt(position, unscale(pickRadius));
                    
                    if (hit)
                    {
                        selectedBlock = null;
                        SimonViewJni.clearSelection();
                    }
                    else if (SimonViewJni.select(position.getX(), position.getY(), position.getZ()))
                    {
                        clearMarkupSelections();
                        
                        // Only a selected block with attributes gets a label. Its anchor is built
                        // from two of the extents values with z set to 0.
                        String attributes = SimonViewJni.getSelectedBlockAttributes();
                        
                        if (attributes != null)
                        {
                            float[] extents = SimonViewJni.getSelectedEntityExtents();
                            
                            if (extents != null)
                            {
                                Point3D corner = new Point3D(extents[0], extents[4], 0f);
                                selectedBlock = new Placeholder(attributes, corner);
                            }
                        }
                    }
                    else
                    {
                        selectedBlock = null;
                    }
                    
                    // The handler hears of every tap that mapped to a model point, whether or not
                    // anything was picked.
                    if (eventsHandler != null)
                        eventsHandler.onSelectionChanged();
                    
                    requestRender();
                }
            }
        }
        
        return true;
    }
}
