/*
 * An immutable value: all three fields are set once in the constructor and are only read
 * afterwards.
 */
package com.torbera.ionuoto2;

/**
 * One entry of the utilities and setup menus: a title, a description and whether it can be tapped.
 */
public class ListItem {

	private final String title;
	private final String description;
	private final boolean enabled;

	public ListItem(String title, String description, boolean enabled) {
		this.title = title;
		this.description = description;
		this.enabled = enabled;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Nothing here acts on this flag; whatever shows the list must check it.
	 */
	public boolean isEnabled() {
		return enabled;
	}
}
