package com.torbera.ionuoto2;

import android.content.DialogInterface;

/**
 * which is the index of the tapped item. It goes to selectPath, then the dialog is cancelled.
 */
class BackupDialogListener implements DialogInterface.OnClickListener {
	
	final Utils_act actOuterInstance;
	
	BackupDialogListener(Utils_act utilsAct) {
		this.actOuterInstance = utilsAct;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		actOuterInstance.selectPath(which);
	     
	    dialog.cancel();
	    		 
	}
}
