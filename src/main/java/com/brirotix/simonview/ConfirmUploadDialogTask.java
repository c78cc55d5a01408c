package com.brirotix.simonview;

import android.app.AlertDialog;

import com.brirotix.ids.StringIds;

/**
 * Displays a dialog to confirm upload of markup.
 */
class ConfirmUploadDialogTask implements Runnable {
	
	final CloudFolderCallback parent;
	
	/** Runnable to start downloading the DWG file */
	private final Runnable redownload;
	
	ConfirmUploadDialogTask(CloudFolderCallback parent, Runnable redownload) {
		this.parent = parent;
		this.redownload = redownload;
	}
	
	@Override
	public void run() {
		// Launch alert dialog with yes/no buttons to make the upload
		AlertDialog.Builder alert = parent.viewer.getAlertDialogBuilder();
		alert.setTitle(StringIds.dialog_title);
		alert.setMessage(StringIds.confirm_upload_markup);
		
		// OK and Cancel click listener
		ConfirmUploadClickListener listener = new ConfirmUploadClickListener(this, redownload);
		alert.setPositiveButton(android.R.string.yes, listener);
		alert.setNegativeButton(android.R.string.no, listener);
		// The download starts only from the listener, so nothing proceeds until a button is
		// clicked.
		alert.show();
	}
}
