package pl.calsator.mobile.models;

/**
 * Progress of the level worked on last: known words as a percent of the level, and the lesson to
 * continue.
 */
public class KnowledgeModel {
	private int knownLessonsPercent;
	private String level;
	private String lessonName;
	private int lessonId;

	public KnowledgeModel(int knownLessonsPercent, String level, String lessonName) {
		this.knownLessonsPercent = knownLessonsPercent;
		this.level = level;
		this.lessonName = lessonName;
	}

	public int getKnownLessonsPercent() {
		return knownLessonsPercent;
	}

	public void setKnownLessonsPercent(int knownLessonsPercent) {
		this.knownLessonsPercent = knownLessonsPercent;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLessonName() {
		return lessonName;
	}

	public void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}

	public int getLessonId() {
		return lessonId;
	}

	public void setLessonId(int lessonId) {
		this.lessonId = lessonId;
	}
}
