/*
 * An immutable record of one share target, set in full by the constructor.
 */
package com.torbera.ionuoto2;

import android.graphics.drawable.Drawable;

/**
 * An app that takes a plain-text share: its icon, package, activity class and label. toString
 * gives the label, which AppLabelComparator sorts by.
 */
public class ShareAppInfo {

	private final Drawable icon;
	private final String packageName;
	/**
	 * Together with packageName, this names the exact activity that receives the share.
	 */
	private final String className;
	private final String label;

	public ShareAppInfo(Drawable icon, String packageName, String className, String label) {
		this.icon = icon;
		this.packageName = packageName;
		this.className = className;
		this.label = label;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		// Returning the label lets an adapter that shows toString, such as a plain ArrayAdapter,
		// list the apps by name; a null label gives null.
		return label;
	}
}
