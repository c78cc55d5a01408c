package com.brirotix.simonview;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.brirotix.ids.StringIds;

import java.io.File;

/**
 * Task to run the PDF export in the background.
 */
class ExportPdfTask extends AsyncTask<Void, Void, Boolean> {
	
	final SimonViewer viewer;
	
	/** Dialog showing an activity spinner while exporting */
	ProgressDialog progressDialog;
	
	/** Export file to write */
	File file;
	
	/** Name of the plot area layout to use */
	String plotName;
	
	/** true for plotting the extents of drawing */
	boolean extentsOnly;
	
	/** Width of paper in mm */
	float width;
	
	/** Height of paper in mm */
	float height;
	
	/** Plot style to use. null if none */
	String plotStyle;
	
	/**
	 * width and height arrive already swapped for landscape by ExportPdfClickListener.
	 */
	ExportPdfTask(SimonViewer viewer, File file, String plotName, boolean extentsOnly, float width, float height, String plotStyle) {
		super();
		this.viewer = viewer;
		this.file = file;
		this.plotName = plotName;
		this.extentsOnly = extentsOnly;
		this.width = width;
		this.height = height;
		this.plotStyle = plotStyle;
	}
	
	protected Boolean doInBackground(Void... v) {
		// Runs on the background thread, and only the boolean result reaches onPostExecute.
		return viewer.simonView.exportToPdf(file, plotName, extentsOnly, width, height, plotStyle);
	}
	
	protected void onPostExecute(Boolean success) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// On failure the target file is deleted before the error is shown, and on success the user
		// is asked to share it.
		if (success) {
			// Successfully exported PDF file. Send it to someone ;)
			viewer.getAlertDialogBuilder()
				.setTitle(StringIds.dialog_title)
				.setMessage(viewer.getContext().getString(StringIds.confirm_send, file.getAbsolutePath()))
				.setPositiveButton(
						android.R.string.yes,
						new SendPdfClickListener(this))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		} else {
			// Failed to export PDF file. Remove it.
			file.delete();
			viewer.showMessage(StringIds.export_to_pdf_error);
		}
	}

	@Override
	protected void onPreExecute() {
		// The spinner is indeterminate and not cancelable, so it stays until onPostExecute
		// dismisses it.
		progressDialog = ProgressDialog.show(
				viewer.getContext(), viewer.getContext().getString(StringIds.dialog_title),
				viewer.getContext().getString(StringIds.wait_exporting), true, false);
	}
}
