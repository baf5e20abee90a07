package com.torbera.ionuoto2;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The Ok button: which is BUTTON_POSITIVE, so the folder taken is the one checked in the list (the
 * first, preselected, unless another was tapped). It goes to selectPath, then the dialog is
 * cancelled.
 */
class BackupDialogListener implements DialogInterface.OnClickListener {
	
	final Utils_act activity;
	
	BackupDialogListener(Utils_act utilsAct) {
		this.activity = utilsAct;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectPath(((AlertDialog) dialog).getListView().getCheckedItemPosition());
	     
	    dialog.cancel();
	    		 
	}
}
