/*
 * Shows the settings screen by placing SettingsFragment in the activity's content view.
 */
package pl.calsator.mobile.learning.espeng;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import pl.calsator.mobile.fragments.SettingsFragment;

/**
 * Hosts SettingsFragment under the app bar.
 */
public class SettingsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the framework restores the fragment itself, so adding it again would stack
		// a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
		}
	}
}
