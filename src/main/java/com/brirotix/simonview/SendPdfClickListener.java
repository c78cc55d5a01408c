package com.brirotix.simonview;

import android.content.DialogInterface;
import android.net.Uri;

/**
 * Called when user clicks OK in the confirm send PDF dialog.
 * Will share the PDF file.
 */
class SendPdfClickListener implements DialogInterface.OnClickListener {

	final ExportPdfTask task;
	
	SendPdfClickListener(ExportPdfTask task) {
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Share the PDF file
		Uri uri = Uri.fromFile(task.file);
		// Shares a file URI for the exported file, and only the positive button uses this
		// listener.
		task.viewer.shareFile(uri);
	}
}
