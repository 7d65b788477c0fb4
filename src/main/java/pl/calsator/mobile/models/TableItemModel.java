/*
 * Holds one dictionary entry. The constructors without a spoken text use the word itself, and
 * samples stay an empty list unless a list is given.
 */
package pl.calsator.mobile.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A word with its meaning, the text spoken for it and optional samples.
 */
public class TableItemModel {
	private String word;
	private String meaning;
	private String speaking;
	/**
	 * Empty by default, so callers can iterate without a null check. The sample constructor
	 * replaces it with the caller's list as passed.
	 */
	private List<String> samples = new ArrayList<String>();

	public TableItemModel(String word, String meaning) {
		this(word, meaning, word);
	}

	public TableItemModel(String word, String meaning, String speaking) {
		this.word = word;
		this.meaning = meaning;
		this.speaking = speaking;
	}

	public TableItemModel(String word, String meaning, List<String> samples) {
		this(word, meaning, word);
		this.samples = samples;
	}

	public String getWord() {
		return word;
	}

	public String getMeaning() {
		return meaning;
	}

	public String getSpeaking() {
		return speaking;
	}

	public List<String> getSamples() {
		return samples;
	}
}
