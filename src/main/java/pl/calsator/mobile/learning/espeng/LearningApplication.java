package pl.calsator.mobile.learning.espeng;

import android.app.Application;

import pl.calsator.mobile.tools.TTSManager;

/**
 * Process-wide state: the start-up dialog flag, and the context TTSManager speaks and toasts with.
 */
public class LearningApplication extends Application {

	/**
	 * True at process start; MainMenuActivity clears it once the start-up dialog has been shown.
	 */
	public static boolean show_info_window = true;

	@Override
	public void onCreate() {
		super.onCreate();
		TTSManager.initialize(this);
	}
}
