package pl.calsator.mobile.models;

import pl.calsator.mobile.enums.FileType;

/**
 * One entry of an asset file list: the file in its folder, its titles and its content type.
 */
public class FileModel {
	private String fileName;
	private String title;
	private String meaning;
	private FileType type;

	public FileModel(String fileName, String title, String meaning, FileType type) {
		this.fileName = fileName;
		this.title = title;
		this.meaning = meaning;
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}

	public String getTitle() {
		return title;
	}

	public String getMeaning() {
		return meaning;
	}

	public FileType getType() {
		return type;
	}
}
