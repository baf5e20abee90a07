/*
 * Orders ShareAppInfo entries by their toString text, ignoring case.
 */
package com.torbera.ionuoto2;

import java.util.Comparator;

class AppLabelComparator implements Comparator {
	final ShareDialog shareDialog;
	AppLabelComparator(ShareDialog sharedialog) {
		this.shareDialog = sharedialog;
	}
	
	@Override
	public int compare(Object first, Object second) {
		// Both arguments are cast, so any element that isn't a ShareAppInfo throws
		// ClassCastException.
		return compare((ShareAppInfo) first, (ShareAppInfo) second);
	}
	
	public int compare(ShareAppInfo first, ShareAppInfo second) {
    	return first.toString().compareToIgnoreCase(second.toString());
    }
}
