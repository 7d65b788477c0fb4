/*
 * Lets the user pick the word-of-the-day time in a framework TimePickerDialog preset to the stored
 * time. The choice is saved under wotd_hour, and WordOfTheDayService is restarted if the feature
 * is enabled.
 */
package pl.calsator.mobile.dialog.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Pair;
import android.widget.TimePicker;

import pl.calsator.mobile.services.WordOfTheDayService;
import pl.calsator.mobile.tools.Tools;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener
{

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Pair<Integer, Integer> time = Tools.getWordOfTheDayTime(getActivity());

		return new TimePickerDialog(getActivity(), this, time.first, time.second, DateFormat.is24HourFormat(getActivity()));
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
		// The time is stored unpadded as hour:minute, so 07:05 is saved as "7:5".
		prefs.putString("wotd_hour", hourOfDay + ":" + minute);

		prefs.commit();
		afterTimeChanged();

	}

	public void afterTimeChanged()
	{
		if (Tools.showWordOfTheDay(getActivity()))
		{

			// Stopping before starting destroys the running service, so a new instance is created
			// after the change. When the feature is off, nothing is started.
			getActivity().stopService(new Intent(getActivity(), WordOfTheDayService.class));
			getActivity().startService(new Intent(getActivity(), WordOfTheDayService.class));

		}

	}
}
