/*
 * Value holder for a list row. params keeps the reference passed in, so later changes the caller
 * makes to that map show through getParams.
 */
package pl.calsator.mobile.models;

import java.util.HashMap;

/**
 * A list row that opens the named fragment class with the given parameters.
 */
public class ListItemModel {
	private String title;
	private String subtitle;
	private String className;
	/**
	 * Parameters for the opened screen. They can be null, because the constructor does not check
	 * them.
	 */
	private HashMap<String, String> params;

	public ListItemModel(String title, String subtitle, String className, HashMap<String, String> params) {
		this.title = title;
		this.subtitle = subtitle;
		this.className = className;
		this.params = params;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getClassName() {
		return className;
	}

	public HashMap<String, String> getParams() {
		return params;
	}
}
