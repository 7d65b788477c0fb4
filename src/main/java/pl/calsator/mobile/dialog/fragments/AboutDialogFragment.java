/*
 * Shows the about layout as a dialog and sets the dialog title to the about string when the view
 * is created.
 */
package pl.calsator.mobile.dialog.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.calsator.mobile.espeng.R;

public class AboutDialogFragment extends DialogFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_about_dialog, container);
		
		// getDialog() is non-null only when the fragment is shown as a dialog.
		getDialog().setTitle(getResources().getString(R.string.about));

		return view;
	}
}
