package pl.calsator.mobile.models;

import pl.calsator.mobile.enums.LevelOfCompletion;

/**
 * One row of a level's lesson list.
 */
public class LessonsListModel {
	private int id;
	private String name;
	private LevelOfCompletion level;
	private int knownWordsNumber;
	private int wordsNumber;

	public LessonsListModel(int id, String name, LevelOfCompletion level, int knownWordsNumber, int wordsNumber) {
		this.id = id;
		this.name = name;
		this.level = level;
		this.knownWordsNumber = knownWordsNumber;
		this.wordsNumber = wordsNumber;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public LevelOfCompletion getLevel() {
		return level;
	}

	public int getKnownWordsNumber() {
		return knownWordsNumber;
	}

	public int getWordsNumber() {
		return wordsNumber;
	}

	/**
	 * Known words as a whole percent of the total, truncated; 0 for a lesson with no words.
	 */
	public int getProgress() {
		return wordsNumber == 0 ? 0 : knownWordsNumber * 100 / wordsNumber;
	}
}
