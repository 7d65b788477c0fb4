package pl.calsator.mobile.enums;

/**
 * Content types of the asset files; getType is the value of the type attribute in the file lists.
 */
public enum FileType {
	HTML_CONTENT("html"),
	LIST_CONTENT("list"),
	PAGES("pages"),
	UNKNOWN("unknown");

	private String type;

	private FileType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
