/*
 * Sends the share title and text to the exact app activity tapped in the share grid through an
 * explicit ACTION_SEND intent.
 */
package com.torbera.ionuoto2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
	
	final ShareDialog shareDialog;
	final ShareAdapter adapter; 
	final String share_title;
	final String share_text;
	
	ShareItemClickListener(ShareDialog shareDialog, ShareAdapter adapter, String share_title, String share_text) {
		this.shareDialog = shareDialog;
		this.adapter            = adapter;
		this.share_title        = share_title;
		this.share_text         = share_text;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		final ShareAppInfo share_item = (ShareAppInfo) adapter.getItem(position);
		// qui si arriva con l'item della lista del tipo selezionato
		Intent intent = new Intent(Intent.ACTION_SEND);
		String packagename = share_item.getPackageName();
		String classname   = share_item.getClassName();

		// Setting package and class targets that one activity, so no system chooser appears.
		intent.setClassName(packagename, classname);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TITLE, share_title);
		intent.putExtra(Intent.EXTRA_SUBJECT, share_title);
		// A newline is appended to the text before sending.
		intent.putExtra(Intent.EXTRA_TEXT, share_text+"\n");
		// The activity is started from the dialog's context.
		shareDialog.context.startActivity(intent);
	}
}
