/*
 * Immutable pair of a lesson's numeric id and its display name.
 */
package pl.calsator.mobile.models;

public class LessonModel {
	private int id;
	private String name;

	public LessonModel(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
