/*
 * Dispatches taps on the utilities list to Utils_act by position. Local backup and restore report
 * success or failure in a toast. The counts row shows table counts and database size in a long
 * toast. Positions 3 and 4 hand off to uploadBackup and backupFromServer, and position 5 runs the
 * backup-folder choice.
 */
package com.torbera.ionuoto2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class UtilsItemClickListener implements AdapterView.OnItemClickListener {
	
	final Utils_act activity;
	
	UtilsItemClickListener(Utils_act utilsAct) {
		this.activity = utilsAct;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Positions above 5 match no case and do nothing.
		switch (position) {
			case 0: // backup locale
				
				// On failure an error toast is shown and the method returns, so the success toast
				// below is skipped.
				if (!activity.backupLocal()) { // provo a fare una copia del file db nella cartella di backup
					new ToastMessage(parent.getContext(),
									 activity.getString(R.string.titolo_err)+"\n"+
									 activity.getString(R.string.copy_error));
					return;
				}
				
				new ToastMessage(parent.getContext(),
								 activity.getString(R.string.titolo_info)+"\n"+
								 activity.getString(R.string.backup_ok)+"\n"+
								 activity.backupFolder);
				
				break;
			case 1: // ripristino da backup
				
				if (!activity.restoreLocal()) {
					new ToastMessage(parent.getContext(),
									 activity.getString(R.string.titolo_err)+"\n"+
									 activity.getString(R.string.copy_error));
					return;
				}
				
				new ToastMessage(parent.getContext(),
							     activity.getString(R.string.titolo_info)+"\n"+
							     activity.getString(R.string.restore_ok));
				
				break;					
			case 2: // conteggi
				
				// Must run first, because the message reads the counts and dbSize, which are filled
				// there.
				activity.loadCounts();
				
				String body_msg = activity.getString(R.string.sess_table) +  " " + activity.sessionCount + "\n";
				body_msg += activity.getString(R.string.stili_table) +  " " + activity.styleCount + "\n";								
				body_msg += activity.getString(R.string.ow_table) +  " " + activity.openWaterCount + "\n";
				body_msg += activity.getString(R.string.test_table) +  " " + activity.testCount + "\n";
				body_msg += activity.getString(R.string.db_size) +  " " + activity.dbSize;
				
				// Five lines of counts and size need the longer display, hence the three-argument
				// form.
				new ToastMessage(parent.getContext(),
								 activity.getString(R.string.titolo_info)+"\n"+
								 body_msg, Toast.LENGTH_LONG);
				
				break;
			case 3:
				activity.uploadBackup();
			
				break;
			case 4: // backup su server ftp
				activity.backupFromServer();
		
				break;
			// findStorageRoots, chooseBackupPath and showBackupPath run in this order on each tap.
			case 5: // configurazione cartella backup
				activity.findStorageRoots();
				activity.chooseBackupPath();
				activity.showBackupPath();
				
				break;
		}
	}
}
