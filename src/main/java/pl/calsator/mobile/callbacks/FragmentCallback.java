package pl.calsator.mobile.callbacks;

import android.support.v4.app.Fragment;

/**
 * Implemented by the activity that hosts the menu fragments.
 */
public interface FragmentCallback {

	/**
	 * Shows the fragment; when restore is true the fragment manager already holds it.
	 */
	void onItemSelected(Fragment fragment, Boolean restore);

	/**
	 * Marks the current screen as an entry point, which decides what Back does.
	 */
	void setEntryPoint(boolean isEntryPoint);
}
