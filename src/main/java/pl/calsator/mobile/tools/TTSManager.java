/*
 * Sets up and drives one shared TextToSpeech engine through static state. initialize must run
 * first to store the Application, which is later used to create the engine, load the language
 * strings, start the installer and show toasts. configure launches the voice data check, and the
 * hosting activity forwards its result to onActivityResult. A passing check creates the engine,
 * whose init listener decides whether sayIt may speak; a failing one opens the voice data
 * installer.
 */
package pl.calsator.mobile.tools;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

import pl.calsator.mobile.espeng.R;

public class TTSManager {

	private static TextToSpeech mTTS;
	private static boolean ttsConfigured = false;

    private static Application appContext;

	private static TextToSpeech.OnInitListener ttsListener = new TextToSpeech.OnInitListener() {
		public void onInit(int status) {
			// Only a successful init lets sayIt speak; after a failed one it shows the toast.
			ttsConfigured = status == TextToSpeech.SUCCESS;

			if (status == TextToSpeech.SUCCESS) {
				mTTS.setLanguage(new Locale(
                        appContext.getString(R.string.tts_localization_1),
                        appContext.getString(R.string.tts_localization_2)));
			} else {
				Log.e("TTS", "Could not initialize TextToSpeech.");
			}
		}
	};

    public static void initialize(Application application) {
        appContext = application;
    }
	
	public static void configure(Activity activity) {
		try {
			Intent checkIntent = new Intent();
			checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);

			activity.startActivityForResult(checkIntent, 987);
		} catch (ActivityNotFoundException e) {
			// something really bad happened
			Log.e("TTS", "Oops! The function is not available in your device." + e.fillInStackTrace());
		}
	}
	
	/**
	 * Returns true when the request code is the one configure used, so the caller knows the result
	 * was consumed here; any other code returns false and nothing is done.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 987) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// success, create the TTS instance
				mTTS = new TextToSpeech(appContext, ttsListener);
			} else {
				// missing data, install it
				installVoiceData();
			}

			return true;
		}

		return false;
	}

	private static void installVoiceData() {
		Intent intent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the Application
		// context rather than from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Restricts the intent to the single engine package named here, so no other installer is
		// offered.
		intent.setPackage("com.google.android.tts");
		try {
			Log.v("TTS", "Installing voice data: " + intent.toUri(0));

			appContext.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Log.e("TTS", "Failed to install TTS data, no acitivty found for "
					+ intent + ")");
		}
	}

	public static void shutdown() {
		if (mTTS != null) {
			mTTS.stop();
			mTTS.shutdown();
			// Reset so sayIt falls back to the toast instead of using the shut-down engine.
			ttsConfigured = false;
		}
	}

	public static void sayIt(String msg) {
		if (ttsConfigured) {
			// QUEUE_FLUSH drops whatever is still queued, so each call interrupts the previous
			// utterance.
			mTTS.speak(msg, TextToSpeech.QUEUE_FLUSH, null);
		} else {
			Toast.makeText(appContext, "TTS Not Available: " + msg, 
                    Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean isTTSConfigured() {
		return ttsConfigured;
	}
}
