package com.brirotix.simonview;

import android.content.DialogInterface;

/**
 * Listener to handle clicks on buttons in the confirm upload dialog.
 */
class ConfirmUploadClickListener implements DialogInterface.OnClickListener {
	
	final ConfirmUploadDialogTask dialog;
	
	/** Runnable to start downloading the DWG file */
	private final Runnable redownload;
	
	ConfirmUploadClickListener(ConfirmUploadDialogTask dialog, Runnable redownload) {
		this.dialog = dialog;
		this.redownload = redownload;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Yes retains markups first, and the download runs after either button. this.dialog is
		// needed because the parameter shadows the field.
		if (which==DialogInterface.BUTTON_POSITIVE) {
			// Yes - Markup shall be retained in cloud
			this.dialog.parent.viewer.simonView.saveMarkups(true);
		}
		redownload.run();
	}
}
