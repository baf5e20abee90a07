/*
 * Builds and shows a dialog of the apps that accept a plain-text ACTION_SEND and whose activity
 * label contains one of the names saved in share option "shareapp", sorted by label. Tapping a
 * cell hands the title and text to ShareItemClickListener. filters is set in showShareDialog
 * before matchesAny reads it.
 */
package com.torbera.ionuoto2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareDialog {
	
	final Context context;
	private ArrayList<String> filters;
	
	public ShareDialog(Context active_context) {
		this.context = active_context;
	}
		
	public void showShareDialog(String share_text, String share_title, String share_html) {
		
		// Ottengo i parametri
		OptionsStore settings = new OptionsStore();
		String[] options = settings.loadSettings(4, context);

		String url_html = "";
		String url_text = "";
		
		// When sharelink is "1", the saved url replaces the TmpUrl placeholder in the text;
		// otherwise the placeholder becomes empty.
		if (options[0].equals("1")) {
			url_html = "<br /><a href='"+options[1]+"' title='Link'>Link</a>";
			url_text = options[1];
		}
		share_html.replace("TmpUrl", url_html);
		share_text = share_text.replace("TmpUrl", url_text);
		// An empty shareapp value splits to [""], and every label contains "", so then all apps
		// are listed. A value of "A;B" keeps only labels containing A or B.
		filters = new ArrayList<String>(Arrays.asList(options[2].split(";")));
		
		// Ottengo la lista dei pacchetti disponibili 
		Intent testIntent = new Intent(Intent.ACTION_SEND);
		testIntent.setType("text/plain");
		List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(testIntent, 0);
		// elaboro l'array filtrando in base ai parametri
		ArrayList appsInfoArr = new ArrayList();
		for (ResolveInfo info : infos) {
			// Matching uses the activity label, which the share options store and this dialog shows.
			if (matchesAny(info.activityInfo.loadLabel(context.getPackageManager()).toString())) {
				
				appsInfoArr.add(new ShareAppInfo(info.activityInfo.applicationInfo.loadIcon(context.getPackageManager()),
					 info.activityInfo.packageName,
					 info.activityInfo.name,
					 info.activityInfo.loadLabel(context.getPackageManager()).toString()));
			}
		}
		
		// ordino in base all'etichetta del pacchetto
		Collections.sort(appsInfoArr, new AppLabelComparator(this));
		
		// Creazione della Dialog
		final ShareAdapter adapter = new ShareAdapter(context, R.layout.shareintentitem, appsInfoArr);
		
		final Dialog di = new Dialog(context, R.style.Theme_Dialog_Alert);
		di.setContentView(R.layout.sharedialog);
		di.setTitle(context.getString(R.string.share_word));
		GridView gridview = (GridView) di.findViewById(R.id.gridscelta);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new ShareItemClickListener(this, adapter, share_title, share_text));			
	
       	di.show();

	}
	
	/**
	 * Case-sensitive substring test that stops at the first filter found in the label.
	 */
	private boolean matchesAny(String toSearch) {

	   boolean oneMatches = false;
	   for(String searched : filters) {

		      if(oneMatches = toSearch.contains(searched)) {
		        break;
		    }
		}

		return oneMatches;
	}
  
}
