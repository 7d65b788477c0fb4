/*
 * A help screen for the dictionary that closes on a tap anywhere in its window and records that
 * this help should not be shown again.
 */
package pl.calsator.mobile.learning.espeng;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

public class HelpDictionaryActivity extends Activity {

	/**
	 * Holds this activity so the click listener can finish it.
	 */
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		setContentView(R.layout.activity_help_dictionary);
		

		RelativeLayout content = (RelativeLayout) findViewById(R.id.HelpWindow);
		content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(v.getContext()).edit();
		    	editor.putBoolean("show_dictionary_help", false);
		    	// commit writes the flag synchronously before finish closes the screen.
		    	editor.commit();
		    	activity.finish();
			}
		});
	}

}
