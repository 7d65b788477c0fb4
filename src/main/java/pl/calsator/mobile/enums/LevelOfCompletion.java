/*
 * Three states a lesson row can be in, from done to untouched.
 */
package pl.calsator.mobile.enums;

public enum LevelOfCompletion {
	COMPLETED,
	IN_PROGRESS,
	NOT_STARTED
}
