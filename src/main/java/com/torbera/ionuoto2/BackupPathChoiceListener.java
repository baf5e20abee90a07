/*
 * Relays the index chosen in the backup path dialog to the utilities activity.
 */
package com.torbera.ionuoto2;

import android.content.DialogInterface;

/**
 * Same handling as BackupDialogListener: the chosen index goes to selectPath, then the dialog
 * closes.
 */
class BackupPathChoiceListener implements DialogInterface.OnClickListener {
	
	final Utils_act activity;
	
	BackupPathChoiceListener(Utils_act utilsAct) {
		this.activity = utilsAct;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectPath(which);
	     
		// cancel runs only after selectPath has returned; unlike dismiss, it also fires any cancel
		// listener set on the dialog.
		dialog.cancel();
	    		 
	}
}
