/*
 * Hosts the SimonView drawing view together with its toolbar, search panel, status line and side
 * lists, and turns the view's ViewCallbacks events into UI updates. onFinishInflate finds the
 * inner view, registers this object as its event handler, sets a short user id and gives every
 * toolbar button one shared click listener. The activity field starts null and is used by the
 * dialogs, the color picker and full screen mode, so setActivity must run after inflation and
 * before those calls. Measurement callbacks share one status line whose hiding is governed by
 * statusPinned, and the color-picker results come back through handleActivityResult by request
 * code.
 */
package com.brirotix.simonview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brirotix.cache.DriveService;
import com.brirotix.cache.DropboxStorage;
import com.brirotix.cache.GoogleDriveService;
import com.brirotix.extlib.UnitFormat;
import com.brirotix.markup.MarkupFile;
import com.brirotix.markup.MarkupType;
import com.brirotix.markup.PaletteColor;
import com.brirotix.markup.Shape;
import com.brirotix.renderer.RendererType;
import com.brirotix.ids.LayoutIds;
import com.brirotix.ids.StringIds;
import com.brirotix.ids.ViewIds;
import com.brirotix.simonview.color.SelectColor;
import com.brirotix.simonview.viewer.TextOptions;
import com.brirotix.simonview.viewer.RenderMode;
import com.brirotix.simonview.viewer.SimonView;
import com.brirotix.simonview.viewer.SimonViewJni;
import com.brirotix.simonview.viewer.ViewCallbacks;
import com.brirotix.simonview.viewer.ViewPreset;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Arrays;
import java.util.List;

/**
 * Container View includes Simonview and toolbars/buttons
 * 
 */
public class SimonViewer extends LinearLayout implements ViewCallbacks {

	/**
	 * Buttons that updateToolButtons enables or disables together from toolsEnabled. It is
	 * allButtonIds without the layers, measure, zoom extents, full screen and search buttons, so
	 * those stay usable while markup tools are disabled.
	 */
	private static int[] toolButtonIds = {
		ViewIds.button_save,
		ViewIds.button_color, 
		ViewIds.button_pen, 
		ViewIds.button_line, 
		ViewIds.button_polyline, 
		ViewIds.button_polygon, 
		ViewIds.button_box, 
		ViewIds.button_circle, 
		ViewIds.button_ellipse, 
		ViewIds.button_cloud,
		ViewIds.button_text,
		ViewIds.button_delete,
		ViewIds.button_undo,
		ViewIds.button_redo
	};
	
	/**
	 * Null until setActivity runs. The dialogs, color picker, sharing and full screen code
	 * dereference it.
	 */
	Activity activity = null;
	SimonView simonView = null;
	private ViewerCallback viewerListener = null;
	int orientation = Configuration.ORIENTATION_LANDSCAPE;
	/**
	 * Set only by activateLicense. While false, openUri disables the markup tools for files under
	 * an online cloud storage folder.
	 */
	private boolean licenseActivated = false;
	/**
	 * Set by openUri after each successful open and applied to the buttons by updateToolButtons.
	 */
	private boolean toolsEnabled = true;

	/**
	 * onFinishInflate gives every id here toolClickListener, so each must resolve to a view in the
	 * inflated layout or findViewById returns null and the call throws.
	 */
	int[] allButtonIds = {
		ViewIds.button_save, 
		ViewIds.button_layers,
		ViewIds.button_color, 
		ViewIds.button_pen, 
		ViewIds.button_line, 
		ViewIds.button_polyline, 
		ViewIds.button_polygon, 
		ViewIds.button_box, 
		ViewIds.button_circle, 
		ViewIds.button_ellipse, 
		ViewIds.button_cloud,
		ViewIds.button_text,
		ViewIds.button_delete,
		ViewIds.button_undo,
		ViewIds.button_redo,
		ViewIds.button_length, 
		ViewIds.button_area, 
		ViewIds.button_angle,
		ViewIds.button_zoom_extents, 
		ViewIds.button_full_screen,
		ViewIds.button_search_text
	};
	
	/**
	 * One listener instance serves every toolbar button and receives this viewer, so it can call
	 * back into it.
	 */
	private View.OnClickListener toolClickListener = new ToolbarClickListener(this);

	private boolean fullScreen = false;
	/**
	 * The tool button currently drawn in its active state. selectTool sets it and onToolCleared
	 * resets it to null.
	 */
	ImageButton activeButton = null;
	
	public SimonViewer(Context context) {
        super(context);
    }

    public SimonViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
	/**
	 * Labels indexed by type number. "Cloud" appears at index 7 and at index 14, so a label alone
	 * does not identify its index.
	 */
	static final String[] typeNames = {"Unknown", "Line", "Polyline", "Circle", "Text", "Arc", "Box", "Cloud", "Note", "Hyperlink", "Block", "Image", "Callout", "Ellipse", "Cloud", "Sketch", "Polygon" };
	
	/**
	 * Created lazily on the first code of 128 or more, then kept in this static field and reused
	 * by later calls.
	 */
	static private CharsetDecoder eucKrDecoder = null;
	/**
	 * A two-byte buffer shared by every call, so each call clears it before writing.
	 */
	static private ByteBuffer multibyteBuffer = ByteBuffer.allocate(2);
	
	/**
	 * Turns one numeric character code into a char. Codes below 128 are cast directly. Codes from
	 * 128 to 255 are written as one byte, larger codes as two bytes, and the bytes are decoded as
	 * EUC-KR. It returns 0 when decoding fails or yields no character, and callers treat 0 as
	 * failure. For example, 65 returns 'A' without touching the decoder.
	 */
	static char multibyteToUnicode(int multibyteChar) {
		char unicodeChar = 0;
		
		if (multibyteChar < 128) {
			unicodeChar = (char)multibyteChar;
		} else {
			if (eucKrDecoder == null) {
				Charset cset = Charset.forName("EUC-KR");
				if (cset == null) return unicodeChar;
				eucKrDecoder = cset.newDecoder();
				if (eucKrDecoder == null) return unicodeChar;
			}
			// clear() resets position and limit so bytes from an earlier call cannot be read
			// again.
			multibyteBuffer.clear();
			if (multibyteChar < 256) {
				multibyteBuffer.put((byte)multibyteChar);
			} else {
				// ByteBuffer writes big-endian by default, so 0xB0A1 becomes the byte 0xB0
				// followed by 0xA1. The short cast keeps only the low 16 bits of larger values.
				multibyteBuffer.putShort((short)multibyteChar);
			}
			// Flip so the decoder reads from the start of the buffer only the bytes just written.
			multibyteBuffer.flip();
			try {
				// This decode overload resets the decoder, decodes all remaining bytes and reports
				// malformed or unmappable input as a CharacterCodingException.
				CharBuffer charBuffer = eucKrDecoder.decode(multibyteBuffer);
				if(charBuffer.capacity() > 0)
					unicodeChar = charBuffer.get();
			} catch (CharacterCodingException e) {
				e.printStackTrace();
				// On failure unicodeChar stays 0, which makes decodeMultibyteEscapes stop.
				Log.e("multibyteToUnicode", "Char multibyte code: " + multibyteChar);
			}
		}
		return unicodeChar;
	}
	
	/**
	 * Repeatedly finds the first "\M+3" marker, reads the next four characters as a hex code,
	 * decodes it with multibyteToUnicode and replaces that eight-character sequence. For example,
	 * "a\M+30041b" yields code 0x41, which is 65, giving "aAb". The loop stops at the first code
	 * that decodes to 0 and leaves that escape and any later ones unchanged. Null input returns
	 * null. Fewer than four characters after a marker throw StringIndexOutOfBoundsException, and
	 * non-hex digits throw NumberFormatException.
	 */
	static String decodeMultibyteEscapes(String inputString) {
		String resultString = inputString;

		while (resultString != null) {
			int position = resultString.indexOf("\\M+3");
			if (position < 0)
				break;
			int multibyteCode = Integer.parseInt(resultString.substring(position + 4, position + 8), 16);
			char unicodeChar = multibyteToUnicode(multibyteCode);
			if (unicodeChar == 0)
				break;
			String sequence = resultString.substring(position, position + 8);
			String unicodeString = Character.toString(unicodeChar);
			// replace() changes every occurrence at once, so repeats of the same escape are
			// handled in one pass. The next search then starts from the beginning of the string
			// again.
			resultString = resultString.replace(sequence, unicodeString);
		}
		return resultString;
	}
	
	public static File getAppDataFolder() {
		return SimonView.getAppDataFolder();
	}
	
	/**
	 * Only ever incremented, so the " (n)" numbering continues across exports in the same viewer
	 * instance.
	 */
	private int duplicateCount = 0;

	/**
	 * Builds a not-yet-existing PDF path in Downloads/Exported, creating the folder if needed. The
	 * document name loses its last four characters, so "plan.dwg" becomes "plan". With
	 * duplicateCount 0 the first try is "plan.pdf". If that exists, the count is now 1 and the
	 * next try is "plan (1).pdf". A name shorter than four characters makes substring throw.
	 */
	final File getNewPdfFile() {
		File expPath = new File(Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS), "Exported");
        if (!expPath.exists()) {
        	expPath.mkdirs();
        }	
    	String fileName = simonView.getFileName();
    	String fName = fileName.substring(0, fileName.length() - 4);
    	File pdfFile = null;
    	do {
	    	String uniqueName = fName;
	    	if (duplicateCount > 0)
	    		uniqueName += " (" + duplicateCount + ")";
			uniqueName += ".pdf";
			pdfFile = new File(expPath, uniqueName);
			duplicateCount++;
    	} while (pdfFile.exists());
		return pdfFile;
	}

	/**
	 * Applies toolsEnabled to every id in toolButtonIds. Each id must exist in the layout.
	 */
	void updateToolButtons() {
		for (int i = 0; i < toolButtonIds.length; i++) {
			View btn = findViewById(toolButtonIds[i]);
			btn.setEnabled(toolsEnabled);
		}
	}
	
	/**
	 * When true, onToolCleared leaves the status line visible.
	 */
	private boolean statusPinned = false;

	@Override
	public void onAngleMeasured(float angle) {
		Log.i("SimonViewer", "Angle = " + angle);
		statusPinned = false;
		TextView status = (TextView) findViewById(ViewIds.textViewStatus);
		if (status != null) {
			// Shows the value and its complement to 360. For 90 this reads "90 | 270". The line
			// stays unpinned, so the next onToolCleared() hides it.
			String text = "Angle: " + UnitFormat.formatLength(angle, 2, 3) + " | " + UnitFormat.formatLength(360F - angle, 2, 3);
			status.setText(text);
			status.setVisibility(View.VISIBLE);
		}	
	}
	
	/**
	 * Shows a dialog with the shared title and the given message resource. OK only dismisses it.
	 */
	void showMessage(int messageId) {
		AlertDialog.Builder builder = getAlertDialogBuilder();
		builder.setTitle(StringIds.dialog_title);
		builder.setMessage(messageId);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}

	@Override
	public void onAreaMeasured(int count, float area) {
		Log.i("SimonViewer", "Area = " + area + ", Num points = " + count);
		// A negative count pins the status line, so onToolCleared() leaves it shown. handleBack() or
		// onSelectionChanged() clears the pin.
		statusPinned = count < 0;
		TextView status = (TextView) findViewById(ViewIds.textViewStatus);
		if (status != null) {
			String text = "Area: " + UnitFormat.formatArea(area, 2, 3) + " | " + UnitFormat.formatArea(area, 4, 3) + " | " + UnitFormat.formatArea(area, 3, 3);
			status.setText(text);
			status.setVisibility(View.VISIBLE);
		}	
	}

	/**
	 * Set by openColorPicker and read when the result with request code 9998 arrives. After that
	 * result they are reset to 0 whether or not a color was chosen.
	 */
	private int pendingMarkupId = 0;
	private int pendingEntityId = 0;
	
	void openColorPicker(int markupId, int entityId) {
		pendingMarkupId = markupId;
		pendingEntityId = entityId;
		Intent intent = new Intent(activity, SelectColor.class);
		// 9998 is the request code handled in handleActivityResult(), which applies the color to
		// pendingMarkupId and pendingEntityId.
		activity.startActivityForResult(intent, 9998);
	}

	@Override
	public void onEntitySelected(int id, boolean selected) {
		Log.i("SimonViewer", "Markup entity " + id + (selected ? " selected" : " unselected"));
		if (markupListVisible && markupAdapter != null) {
			markupAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Flips fullScreen and applies it everywhere: the window FLAG_FULLSCREEN, the listener
	 * notification, the button's active state and the system bars through setNavVisibility.
	 */
	void toggleFullScreen(ImageButton button) {
		fullScreen = !fullScreen;
		if (fullScreen) {
        	activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	if (viewerListener != null) {
        		viewerListener.onFullScreenChanged(true);
        	}
        	button.setImageState(new int[] { android.R.attr.state_active }, true);
			setNavVisibility(false);
		} else {
	        // Passing 0 as the value with FLAG_FULLSCREEN as the mask clears only that flag.
	        activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	if (viewerListener != null) {
        		viewerListener.onFullScreenChanged(false);
        	}
			button.setImageState(null, false);
			setNavVisibility(true);
		}		
	}
	
	void selectTool(MarkupType type, ImageButton button) {
		boolean selected = simonView.setMarkupMode(type);
		// The button is highlighted only when the view accepts the mode. onToolCleared() clears the
		// highlight.
		if (selected) {
			activeButton = button;
			if (activeButton != null) {
				activeButton.setImageState(new int[] { android.R.attr.state_active }, true);
			}
		}
	}

	@Override
	public void onEntityRemoved(Shape entity) {
		Log.i("SimonViewer", "Markup entity deleted: " + entity.id);
		if(markupListVisible && markupAdapter != null) {
			for(int i = 0; i < markupAdapter.getCount(); i++) {
				MarkupClickListener item = markupAdapter.getItem(i);
				if (item.entry == entity) {
					markupAdapter.remove(item);
					break;
				}
			}
		}
	}

	@Override
	public void onEntityChanged(Shape entry, MarkupFile markup) {
		if (entry != null && markup != null) {
			Log.i("SimonViewer", "Edit markup entity: " + entry.id);
			if (getShowPropsPref() && TextUtils.isEmpty(entry.title) && TextUtils.isEmpty(entry.note)) {
				showMarkupProperties(entry, markup);
			}
		}	
	}

	@Override
	public void onMarkupSaved(File file) {
		Log.i("SimonViewer", "Markup saved: " + file.getAbsolutePath());
		DriveService service = findStorage(file.getAbsolutePath());
		if (service != null) {
			Log.i("SimonViewer", "Uploading markup file to " + service.getServiceName());
			service.uploadFiles(null, new File[] { file });
		}
	}
	
	/**
	 * Clears the active tool first, then sets the length, area and angle buttons together.
	 */
	void setMeasureButtonsEnabled(boolean enabled) {
		simonView.clearTool();
		findViewById(ViewIds.button_length).setEnabled(enabled);
		findViewById(ViewIds.button_area).setEnabled(enabled);
		findViewById(ViewIds.button_angle).setEnabled(enabled);		
	}
	
	/**
	 * Returns true for request codes 9996, 9997 and 9998 even when nothing was applied, and false
	 * for any other code. In every branch a color of 0 counts as no choice. Code 9996 sets the
	 * markup color and passes a preferences editor. Code 9997 sets the fill color and checks only
	 * that data is present, not the result code. Code 9998 applies the color to the entity stored
	 * by openColorPicker.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result = true;
		if (requestCode == 9996) {
			if (resultCode == Activity.RESULT_OK) {
				// With RESULT_OK, data is read without a null check.
				int color = data.getIntExtra("com.brirotix.simonview.SelectedColor", 0);
				if (color != 0) {
					simonView.setMarkupColor(color, getPreferencesEditor());
					if (markupListVisible && markupAdapter != null) {
						markupAdapter.notifyDataSetChanged();
					}					
				}
			}
		} else if (requestCode == 9997) {
			if (data != null) {
				int color = data.getIntExtra("com.brirotix.simonview.SelectedColor", 0);
				if (color != 0) {
					simonView.setMarkupFillColor(color, getPreferencesEditor());
				}					
			}
		} else if (requestCode == 9998) {
			if (resultCode == Activity.RESULT_OK) {				
				int result_color = data.getIntExtra("com.brirotix.simonview.SelectedColor", 0);
				if(result_color != 0) {
					PaletteColor color = new PaletteColor();
					color.setColor(result_color);
					// The list is refreshed only when setEntityColor reports a change.
					boolean changed = simonView.setEntityColor(pendingMarkupId, pendingEntityId, color);
					if(changed && markupListVisible && markupAdapter != null) {
						markupAdapter.notifyDataSetChanged();
					}					
				}
			}
			pendingMarkupId = 0;
			pendingEntityId = 0;
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Returns false and leaves the tool state unchanged when there is no inner view or the open
	 * fails. After a successful open, tools are enabled unless no license is active and the file
	 * lies under an online cloud folder. When tools end up disabled and the file has markups, each
	 * markup is hidden and a message is shown. The button states are then updated.
	 */
	public boolean openUri(Uri uri) {
		boolean result = false;

		if (simonView != null) {
			result = simonView.openUri(uri);
			if (result) {
				toolsEnabled = true;
				if (!licenseActivated) {
					// The storage check uses the uri the view reports after opening, not the
					// argument.
					uri = simonView.getUri();
					if (uri != null) {
						DriveService service = findStorage(uri.getPath());
						if (service != null) {
							toolsEnabled = false;
						}
					}					
				}
				if(!toolsEnabled && simonView.hasMarkupEntities()) {
					// Hide markups on view
					int[] ids = simonView.getMarkupsIds();
					for(int i = 0; i < ids.length; i++) {
						simonView.hideMarkup(ids[i]);
					}
					// Notify user
					showMessage(StringIds.no_markups);
				}
				updateToolButtons();
			}
		}		
		return result;
	}
	
	/**
	 * The measure buttons are enabled only for the top and bottom presets. Any active tool is
	 * cleared before the view changes.
	 */
	public boolean setViewMode(ViewPreset viewPreset) {
		setMeasureButtonsEnabled((viewPreset == ViewPreset.viewTop) || (viewPreset == ViewPreset.viewBottom));
		return simonView.setView(viewPreset);
	}
	
	public boolean setRenderMode(RenderMode renderMode) {
		return simonView.setRenderMode(renderMode);
	}
	
	public boolean activateLicense(String key) {
		// The result affects later openUri calls only. The tool state of an already opened file is
		// not recomputed here.
		licenseActivated = SimonViewJni.activateLicense(getContext().getPackageName(), key);
		Log.i("SimonViewer", "License activated: " + licenseActivated);
		return licenseActivated;
	}
	
	@Override
	public void onLengthMeasured(int count, float length) {
		Log.i("SimonViewer", "Length = " + length + ", Num points = " + count);
		// A negative count pins the status line here too, as in onAreaMeasured().
		statusPinned = count < 0;
		TextView status = (TextView) findViewById(ViewIds.textViewStatus);
		if (status != null) {
			String text = "Length: " + UnitFormat.formatLength(length, 2, 3) + " | " + UnitFormat.formatLength(length, 4, 3) + " | " + UnitFormat.formatLength(length, 3, 3);
			status.setText(text);
			status.setVisibility(View.VISIBLE);
		}	
	}
	
	/**
	 * Derives the MIME type from the uri's file extension and starts an ACTION_SEND with the uri
	 * as EXTRA_STREAM. It does nothing if the extension or its MIME type is unknown, and only logs
	 * if no activity can handle the intent.
	 */
	void shareFile(Uri uri) {
    	String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
    	if(!TextUtils.isEmpty(extension)) {
        	String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        	if(!TextUtils.isEmpty(mimeType)) {
	    		Intent sendIntent = new Intent(Intent.ACTION_SEND);
	    		sendIntent.setType(mimeType);
	    		sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
				Log.d("SimonViewer", "Share file intent: MIME Type = " + sendIntent.getType() + "; Uri = " + uri);
				try {
					activity.startActivity(sendIntent);
				} catch(ActivityNotFoundException e) {
					Log.e("SimonViewer", "Can not start share activity: " + e.getMessage());
				}
        	}
    	}
	}
	
	/**
	 * searchText holds the last query and searchPosition where the next search continues. findText
	 * resets the position to 0 when the query changes, compared without regard to case.
	 */
	private String searchText = "";
	private long searchPosition = 0L;
	TextView.OnEditorActionListener searchEditorListener = new EditorActionListener(this);
	
	/**
	 * Clears the active tool, then shows or hides the search panel and sets the button state to
	 * match. Setting the editor listener again on each open replaces the previous one rather than
	 * adding another.
	 */
	void toggleSearchPanel(ImageButton button) {
		simonView.clearTool();
		View searchPanel = findViewById(ViewIds.searchPanel);
		if(searchPanel.getVisibility() == View.GONE) {
			searchPanel.setVisibility(View.VISIBLE);
			button.setImageState(new int[] { android.R.attr.state_active }, true);
			AutoCompleteTextView text = (AutoCompleteTextView)findViewById(ViewIds.searchTextView);
			text.setOnEditorActionListener(searchEditorListener);
		} else {
			searchPanel.setVisibility(View.GONE);
			button.setImageState(null, false);
		}
	}

	@Override
	public void onEntityAdded(Shape entry, MarkupFile markup) {
		Log.i("SimonViewer", "Markup entity created: " + entry.id);
		// Adds the new entity to the markup list only while the list is shown. When hidden, the
		// list picks it up on its next rebuild.
		if(markupListVisible && markupAdapter != null && entry != null && markup != null) {
			markupAdapter.add(new MarkupClickListener(this, markup, entry));
		}
		if (getShowPropsPref()) {
			showMarkupProperties(entry, markup);
		}
	}
	
	void showOnUiThread(String msg) {
		// Posts the toast task to the activity's UI thread, so this method can be called from any
		// thread.
		activity.runOnUiThread(new ShowToastTask(this, msg));
	}

	/**
	 * Does nothing for an empty query. The returned array gives the next start position at index 0
	 * and two counts shown as "a/b". For example, {120, 3, 7} shows "3/7" and the next search
	 * starts at 120. A position of 0 after the search shows the not-found message.
	 */
	void findText(boolean forward) {
		AutoCompleteTextView text = (AutoCompleteTextView)findViewById(ViewIds.searchTextView);
		String searchString = text.getText().toString();
		if (!TextUtils.isEmpty(searchString)) {
			if (!searchString.equalsIgnoreCase(searchText)) {
				searchText = searchString;
				searchPosition = 0;
			}
			long[] result = simonView.findText(searchText, false, false, true, searchPosition, forward);
			if(result != null) {
				searchPosition = result[0];
				String info = String.valueOf(result[1]) + "/" + result[2];
				TextView infoView = (TextView)findViewById(ViewIds.searchNavigateInfo);
				infoView.setText(info);
				if(searchPosition == 0) {
					// Show Text not found message
					showMessage(StringIds.text_not_fund);
				}
			} else {
				Log.e("SimonViewer", "Text search failed!");
			}
		} 
	}
	

	@Override
	public void onEntityLongPressed(Shape entity, MarkupFile markup) {
		if (entity != null && markup != null) {
			Log.i("SimonViewer", "Markup entity long touch: " + entity.id);
			showMarkupProperties(entity, markup);
		}
	}
	
	public boolean isBusy() {
		return simonView.isToolActive();
	}
	
	public boolean hasPendingOperation() {
		return simonView.isMoving();
	}

	/**
	 * Checks Google Drive first, then Dropbox, and considers a service only when it exists and is
	 * online. A service matches when the path starts with the absolute path of that service's
	 * local root. It returns null when neither matches.
	 */
	DriveService findStorage(String fileName) {
		DriveService result = null;
		GoogleDriveService driveService = GoogleDriveService.getInstance();
		if(driveService != null && driveService.isOnline()) {
			String path = driveService.getLocalFile("/").getAbsolutePath();
			if(fileName.startsWith(path)) {
				result = driveService;
			}
		}
		if(result == null) {
			DropboxStorage dropboxStorage = DropboxStorage.getInstance();
			if(dropboxStorage != null && dropboxStorage.isOnline()) {
				String path = dropboxStorage.getLocalFile("/").getAbsolutePath();
				if(fileName.startsWith(path)) {
					result = dropboxStorage;
				}
			}
		}
		return result;
	}
	
	/**
	 * Fills the dialog with the entity's current title and note. Only OK passes the edits, through
	 * PropertiesSaveListener. Cancel discards them.
	 */
	void showMarkupProperties(Shape entry, MarkupFile markup) {
		AlertDialog.Builder builder = getAlertDialogBuilder();
		builder.setTitle(StringIds.markup_props_title);
		final View view = activity.getLayoutInflater().inflate(LayoutIds.markup_props, null);
		final EditText nameEdit = (EditText) view.findViewById(ViewIds.editMarkupLabel);
		nameEdit.setText(entry.title);
		final EditText descEdit = (EditText) view.findViewById(ViewIds.editMarkupDescription);
		descEdit.setText(entry.note);
		builder.setView(view);
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setPositiveButton(android.R.string.ok, new PropertiesSaveListener(this, nameEdit, entry, descEdit, markup));
		builder.show();
	}

	
	public boolean hasMarkups() {
		return simonView.hasMarkupEntities();
	}

	@Override
	public void onEntityLabelTouched(Shape entity, MarkupFile markup) {
		Log.i("SimonViewer", "Edit markup label and description");
		showMarkupProperties(entity, markup);
	}
	
	MarkupAdapter markupAdapter = null;
	private boolean markupListVisible = false;
	
	public boolean areToolsEnabled() {
		return toolsEnabled;
	}

	public boolean isDwgRenderer() {
		return simonView.getRendererType() == RendererType.Renderer_DWG;
	}
	
	/**
	 * Clears the active tool, then, for a document under an online cloud folder, requests that
	 * folder's items. CloudFolderCallback receives them along with the document's path. Local
	 * files are left alone.
	 */
	public void refreshMarkups() {
		simonView.clearTool();
		final Uri uri = simonView.getUri();
		if (uri != null) {
			String filePath = uri.getPath();
			Log.i("SimonViewer", "Refreshing markups for: " + filePath);
			DriveService service = findStorage(filePath);
			if (service != null) {
				service.getFolderItems(new CloudFolderCallback(this, service, filePath));
			}
		}
	}
	
	@TargetApi(11)
	AlertDialog.Builder getAlertDialogBuilder() {
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			return new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
		} 
		return new AlertDialog.Builder(getContext());
	}
	
	public int getNumPages() {
		return simonView.getPageCount();
	}

	public String getFileName() {
		return simonView.getFileName();
	}

	public int getCurrentPage() {
		return simonView.getCurrentPage();
	}
	
	SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(getContext());
	}

	/**
	 * Each call creates a new editor, so changes made through it are applied only when the code
	 * that receives it commits or applies them.
	 */
	SharedPreferences.Editor getPreferencesEditor() {
		return getPreferences().edit();
	}

	boolean getShowPropsPref() {
		// Defaults to false, so properties dialogs for new or unlabeled entities stay off until
		// the user enables the preference.
		return getPreferences().getBoolean("pref_show_props", false);
	}

	String getUniqueId() {
		return android.os.Build.SERIAL;
	}

	@Override
	public void onToolCleared() {
		if (activeButton != null) {
			activeButton.setImageState(null, false);
			activeButton = null;
		}
		if(!statusPinned) {
			findViewById(ViewIds.textViewStatus).setVisibility(View.GONE);
		}		
	}
	
	PlotSettingsList plotSettings = null;
    SimpleAdapter settingsListAdapter = null;
	/**
	 * Created once with this viewer and reused by every export dialog's list.
	 */
	AdapterView.OnItemClickListener settingsItemClickListener = new PlotOptionsListener(this); 
	
	/**
	 * For the DWG renderer this opens a plot settings list whose items open their own editors,
	 * plus an Export button. For any other renderer the open file is shared directly through
	 * shareFile.
	 */
	public void showExportDialog() {
		if (simonView.getRendererType() == RendererType.Renderer_DWG) {
			AlertDialog.Builder builder = getAlertDialogBuilder();
			builder.setTitle(StringIds.export_dialog_title);
			// The settings and their adapter are cached, so plot settings edited in one dialog carry
			// over to the next.
			if (plotSettings == null)
				plotSettings = new PlotSettingsList(this, getContext());
			if (settingsListAdapter == null)
				settingsListAdapter = new SimpleAdapter(getContext(), plotSettings, LayoutIds.settings_item, new String[] { "title", "value" }, new int[] { ViewIds.settingName, ViewIds.settingValue });
			ListView listView = new ListView(getContext());
			listView.setAdapter(settingsListAdapter);
			listView.setOnItemClickListener(settingsItemClickListener);
			listView.setBackgroundColor(Color.WHITE);
			builder.setView(listView);
			builder.setPositiveButton(StringIds.action_export, new ExportPdfClickListener(this));
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.show();
		} else {
			shareFile(simonView.getUri());
		}
	}
	
	public void confirmClearMarkups() {
		AlertDialog.Builder builder = getAlertDialogBuilder();
		builder.setTitle(StringIds.dialog_title);
		builder.setMessage(StringIds.confirm_clear_markup);
		builder.setPositiveButton(android.R.string.yes, new ClearMarkupsClickListener(this));
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}
	
	/**
	 * Lists the drawing's layouts as single-choice items with the active one pre-checked. If the
	 * active name is not found, position stays -1 and nothing is checked. A null or empty list
	 * shows "No Layouts" instead.
	 */
	public void showLayoutsDialog() {
		AlertDialog.Builder builder = getAlertDialogBuilder();
		builder.setTitle(StringIds.layouts);
		
		String[] layouts = simonView.getLayouts();
		
		if(layouts != null && layouts.length > 0) {
			int position = -1;
			String current = simonView.getActiveLayout();
			
			for(int i = 0; i < layouts.length; i++) {
				if(layouts[i].equals(current)) {
					position = i;
					break;
				}
			}
			
			DialogInterface.OnClickListener listener = new LayoutChoiceListener(this, layouts);
			builder.setSingleChoiceItems(layouts, position, listener);
		} else {
			builder.setMessage("No Layouts");
		}
		
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}
	
	boolean updatingCalibrationFields = false;
	
	/**
	 * Fills the scale, measured distance and real distance fields, with real = measured × scale.
	 * With no selection length, measured defaults to 1 so real equals scale. For example, scale
	 * 0.5 and a selection of 40 show a real distance of 20. The scale field is the view found
	 * under editDefaultTtfFont. Edits to the scale feed a RealDistanceTextWatcher, and edits to
	 * either distance feed one shared ScaleTextWatcher.
	 */
	public void showCalibrationDialog() {
		updatingCalibrationFields = false;
		AlertDialog.Builder builder = getAlertDialogBuilder();
		builder.setTitle(StringIds.calibrate);

		View view = activity.getLayoutInflater().inflate(LayoutIds.calibrate, null, false);

		float scale = simonView.getMeasureCalibration(); 
		float measuredDistance = simonView.getSelectionLength();
		
		if (measuredDistance <= 0.0)
			measuredDistance = 1.0F;
		
		float realDistance = measuredDistance * scale;

		EditText editScale = (EditText) view.findViewById(ViewIds.editDefaultTtfFont);
		EditText editMeasuredDistance = (EditText) view.findViewById(ViewIds.editMeasuredDistance);
		EditText editRealDistance = (EditText) view.findViewById(ViewIds.editRealDistance);

		editScale.setText(Float.toString(scale));
		editMeasuredDistance.setText(Float.toString(measuredDistance));
		editRealDistance.setText(Float.toString(realDistance));

		editScale.addTextChangedListener(new RealDistanceTextWatcher(this, editScale, editMeasuredDistance, editRealDistance));

		ScaleTextWatcher scaleWatcher = new ScaleTextWatcher(this, editMeasuredDistance, editRealDistance, editScale);
		editMeasuredDistance.addTextChangedListener(scaleWatcher);
		editRealDistance.addTextChangedListener(scaleWatcher);
		
		builder.setView(view);
		
		builder.setPositiveButton(android.R.string.ok, new CalibrationClickListener(this, editScale, builder));
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}
    
	public boolean isModified() {
		return simonView.hasModifiedMarkup();
	}
	
	public boolean save() {
		return simonView.saveMarkups(true);
	}
	
	/**
	 * Each press closes one thing, in this order: the search panel, the selection (also hiding a
	 * pinned status line), the markup list, the layer list, then an active tool. It returns false
	 * when none of these was open, leaving the press to the caller.
	 */
	public boolean handleBack() {
		boolean result = false;
		View search = findViewById(ViewIds.searchPanel);
		if(search.getVisibility() == View.VISIBLE) {
			toggleSearchPanel((ImageButton) findViewById(ViewIds.button_search_text));
			result = true;
		} else if (simonView.hasSelection()) {
			simonView.clearSelection();
			if (statusPinned) {
				findViewById(ViewIds.textViewStatus).setVisibility(View.GONE);
				statusPinned = false;
			}
			result = true;
		} else if (markupListVisible) {
			toggleMarkupList();
			result = true;
		} else if(layersVisible) {
			toggleLayerList();
			result = true;
		} else if(simonView.isToolActive()) {
			simonView.clearTool();
			result = true;
		}
		return result;		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		simonView = (SimonView) findViewById(ViewIds.simonView);
		if (simonView != null) {
			simonView.setEventsHandler(this);
			String myId = getUniqueId();
			String user = "andr";
			if(myId != null && myId.length() >= 3) {
				myId = Integer.toHexString(myId.hashCode());
				user = myId.substring(myId.length() - 3);
			}
			simonView.setUserId(user);
			simonView.loadMarkupStyle(getPreferences());
			for (int id : allButtonIds) {
				findViewById(id).setOnClickListener(toolClickListener);
			}
			findViewById(ViewIds.imageButtonSearchPrev).setOnClickListener(new SearchPreviousClickListener(this));
			findViewById(ViewIds.imageButtonSearchNext).setOnClickListener(new SearchNextClickListener(this));
		}
	}
	
	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
		
		Log.d("SimonViewer", "Size changed to: " + newWidth + " x " + newHeight);
		if(newWidth > 0 && newHeight > 0) {
			post(new OrientationLayoutUpdater(this));
		}
	}

	public void resume() {
		simonView.onResume();
	}
	
	public void pause() {
		Log.d("SimonViewer", "onPause()");
		simonView.onPause();
	}
	
	/**
	 * The view is zoomed to its extents only when the activity is finishing. Otherwise, for
	 * example during recreation, it is left as it is.
	 */
	public void destroy() {
		if(activity.isFinishing()) {
			simonView.zoomExtents();
		}	
	}
	
	@Override
	public void onFileLoaded() {
		Log.d("SimonViewer", "DWG File loaded.");
		if (viewerListener != null) {
			viewerListener.onDocumentLoaded();
		}
	}
	
	/**
	 * Must be called after inflation, because it configures simonView. The font scale is passed
	 * only when scaledDensity is positive, and the density is always passed.
	 */
	void setActivity(Activity activity) {
		this.activity = activity;
		if(this.activity != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			Log.i("SimonViewer", "Font scale: " + metrics.scaledDensity);
			if (metrics.scaledDensity > 0) {
				simonView.setFontScale(metrics.scaledDensity);
			}
			simonView.setDensity(metrics.density);			
		}
	}

	void setListener(ViewerCallback listener) {
		this.viewerListener = listener;
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	void setNavVisibility(boolean visible) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			int newVis = android.view.View.SYSTEM_UI_FLAG_VISIBLE;
			if (!visible) {
				newVis = android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					newVis |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						newVis |= View.SYSTEM_UI_FLAG_FULLSCREEN;
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
							newVis |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
						}
					}
				}
			}
			simonView.setSystemUiVisibility(newVis);
		}		
	}
	
	/**
	 * Each opening builds a new adapter with one item per entity across all markups. In landscape
	 * the list takes 27.5% of the width with weight 1, for example 275 px of 1000. In portrait it
	 * takes a quarter of the height. Closing drops the adapter, so entity callbacks skip list
	 * updates while it is hidden.
	 */
	public void toggleMarkupList() {
		markupListVisible = !markupListVisible;
		ListView list = (ListView) findViewById(ViewIds.listViewMarkups);
		if(markupListVisible) {
			markupAdapter = new MarkupAdapter(getContext(), LayoutIds.markup_item, ViewIds.markup_label);
			int[] markupIds = simonView.getMarkupsIds();
			if(markupIds != null) {
				for(int id : markupIds) {
					MarkupFile markup = simonView.getMarkupById(id);
					List<Shape> entities = markup.getEntities();
					if(entities.size() > 0) {
						for(Shape entry : entities) {
							markupAdapter.add(new MarkupClickListener(this, markup, entry));
						}					
					}
				}				
			}
			list.setAdapter(markupAdapter);
			Log.i("SimonViewer", "Window: Width = " + this.getWidth() + ", Height = " + this.getHeight());
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				list.setLayoutParams(new LinearLayout.LayoutParams((int) (this.getWidth() * 0.275), ViewGroup.LayoutParams.MATCH_PARENT, 1F));
			} else {
				list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.getHeight() / 4));
			}
		} else {
			list.setAdapter(null);
			markupAdapter = null;
		}
		list.setVisibility(markupListVisible ? View.VISIBLE : View.GONE);
	}
	
	private boolean layersVisible = false;
	
	LayerAdapter layerAdapter;
	
	/**
	 * Markup items come first in id order, labeled by their active flag, and their selected state
	 * is the markup's visibility. Drawing layers follow in alphabetical order and are selected
	 * when they match the selection's layer. With nothing to show, no new adapter is built. The
	 * button state follows layersVisible.
	 */
	public void toggleLayerList() {
		layersVisible = !layersVisible;
		ListView list = (ListView) findViewById(ViewIds.listViewLayers);
		if(layersVisible) {
			String[] layerNames = simonView.getLayers();
			int[] markupIds = simonView.getMarkupsIds();
			int layerCount = layerNames != null ? layerNames.length : 0;
			int markupCount = markupIds != null ? markupIds.length : 0;
			int count = markupCount + layerCount;
			if(count > 0) {
				LayerItem[] items = new LayerItem[count];
				int i = 0;
				if (markupIds != null) {
					for (int markupId : markupIds) {
						TextOptions mo = simonView.getMarkupInfo(markupId);
						// The active flag selects the label prefix.
						String prefix = mo.active ? "My Markup - " : "Shared Markup - ";
						items[i++] = new LayerItem(this, markupId, prefix + mo.name, mo.visible, true, simonView.getMarkupById(markupId).currentLayer.lineColor.getColor(), simonView.getMarkupById(markupId).visible);
					}
				}
				if (layerNames != null) {
					// Sorts the array returned by getLayers in place.
					Arrays.sort(layerNames);
					String current = simonView.getSelectionLayerName();
					for (String name : layerNames) {
						boolean selected = current != null ? name.equals(current) : false;
						items[i++] = new LayerItem(this, 0, name, simonView.isLayerVisible(name), false, simonView.getLayerColor(name), selected);
					}
				}
				layerAdapter = new LayerAdapter(getContext(), LayoutIds.layer_item, ViewIds.layer_name, items);
				list.setAdapter(layerAdapter);
			}
			Log.i("SimonViewer", "Window: Width = " + this.getWidth() + ", Height = " + this.getHeight());
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				list.setLayoutParams(new LinearLayout.LayoutParams((int) (this.getWidth() * 0.275), ViewGroup.LayoutParams.MATCH_PARENT, 1F));
			} else {
				list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.getHeight() / 4));
			}
		}
		list.setVisibility(layersVisible ? View.VISIBLE : View.GONE);
		ImageButton button = (ImageButton) findViewById(ViewIds.button_layers);
		if (layersVisible) {
			button.setImageState(new int[] { android.R.attr.state_active }, true);
		} else {
			button.setImageState(null, false);
		}
	}
	
	@Override
	public void onSelectionChanged() {
		if(markupListVisible && markupAdapter != null) {
			markupAdapter.notifyDataSetChanged();
			for(int i = 0; i < markupAdapter.getCount(); i++) {
				MarkupClickListener item = markupAdapter.getItem(i);
				if(item.entry.isSelected()) {
					ListView list = (ListView) findViewById(ViewIds.listViewMarkups);
					list.smoothScrollToPosition(i);
					break;
				}
			}
		}
		if(layersVisible && layerAdapter != null) {
			layerAdapter.notifyDataSetChanged();
			String current = simonView.getSelectionLayerName();
			int selected = -1;
			for(int i = 0; i < layerAdapter.getCount(); i++) {
				LayerItem item = layerAdapter.getItem(i);
				if(item.isMarkup) {
					item.selected = simonView.getMarkupById(item.markupId).visible;
				} else {
					item.selected = current != null ? item.layerName.equals(current) : false;
				}
				if (item.selected)
					selected = i;
			}
			if(selected >= 0) {
				ListView list = (ListView) findViewById(ViewIds.listViewLayers);
				list.smoothScrollToPosition(selected);
			}
		}
		if(statusPinned) {
			findViewById(ViewIds.textViewStatus).setVisibility(View.GONE);
			statusPinned = false;
		}
	}
	
	
}
