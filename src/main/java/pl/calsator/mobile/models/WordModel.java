/*
 * Serializable holder for a vocabulary word: its ids, text, pronunciation, phonetic form,
 * translation, level tag and whether it is known. Identity rests on the word id alone through
 * equals and hashCode, and its string form is the word text.
 */
package pl.calsator.mobile.models;

import java.io.Serializable;

public class WordModel implements Serializable {
	private Integer wordId, lessonId;
	private String word, pronunciation, phonetic, translation, levelTag;
	private Boolean know;

	/**
	 * Sets no word id, so equals treats an instance built here as equal only to itself.
	 */
	public WordModel(String word, String pronunciation, String phonetic,
			String translation, String levelTag, Integer lesson) {
		this.word = word;
		this.pronunciation = pronunciation;
		this.phonetic = phonetic;
		this.translation = translation;
		this.lessonId = lesson;
		this.levelTag = levelTag;
	}
	
	/**
	 * Leaves lessonId, levelTag and know null.
	 */
	public WordModel(Integer wordId, String word, String pronunciation,
			String phonetic, String translation) {
		this.wordId = wordId;
		this.word = word;
		this.pronunciation = pronunciation;
		this.phonetic = phonetic;
		this.translation = translation;
	}
	
	public WordModel(Integer wordId, Integer lessonId, String word, String pronunciation,
			String phonetic, String translation, String levelTag, Boolean know) {
		this.wordId = wordId;
		this.lessonId = lessonId;
		this.word = word;
		this.pronunciation = pronunciation;
		this.phonetic = phonetic;
		this.translation = translation;
		this.levelTag = levelTag;
		this.know = know;
	}

	public Integer getWordId() {
		return wordId;
	}
	
	public void setWordId(Integer wordId) {
		this.wordId = wordId;
	}
	
	public Boolean getKnow() {
		return know;
	}

	public void setKnow(Boolean know) {
		this.know = know;
	}
	
	public void setLessonId(Integer lesson) {
		this.lessonId = lesson;
	}

	public void setLevelTag(String levelTag) {
		this.levelTag = levelTag;
	}

	/**
	 * An int argument binds to this overload and an Integer to the one above; both store the same
	 * field.
	 */
	public void setLessonId(int id) {
		this.lessonId = id;
	}

	/**
	 * Unboxes lessonId, so it throws NullPointerException when lessonId is null, as it is after
	 * the five-argument constructor.
	 */
	public int getLessonId() {
		return this.lessonId;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getPronunciation() {
		return pronunciation;
	}

	public void setPronunciation(String pronunciation) {
		this.pronunciation = pronunciation;
	}

	public String getPhonetic() {
		return phonetic;
	}

	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	/**
	 * Sets the same field as setLevelTag.
	 */
	public void setTag(String tag) {
		this.levelTag = tag;
	}

	public String getLevelTag() {
		return this.levelTag;
	}
	
	/**
	 * Two words are equal when they share a word id, so a set of drawn words holds each word once.
	 */
	@Override
	public boolean equals(Object o) {
		return o == this || (o instanceof WordModel && wordId != null && wordId.equals(((WordModel) o).wordId));
	}

	@Override
	public int hashCode() {
		// Null ids hash to 0, in line with equals, which never treats two distinct instances with
		// null ids as equal.
		return wordId == null ? 0 : wordId.hashCode();
	}

	@Override
	public String toString() {
		// Returns null when the word text is unset.
		return this.word;
	}
}
