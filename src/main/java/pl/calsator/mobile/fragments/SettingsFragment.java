/*
 * Preference screen built from the preferences XML. Its listeners open a time picker for the
 * word-of-the-day time and restart WordOfTheDayService when its checkbox is clicked. A third
 * listener keeps the category summary showing the level's display name instead of its key. The
 * string constants name the preference keys. The class also holds code that schedules a daily
 * repeating alarm for the service at the stored hour and minute.
 */
package pl.calsator.mobile.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Pair;

import java.util.Calendar;

import pl.calsator.mobile.dialog.fragments.TimePickerFragment;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.services.WordOfTheDayService;
import pl.calsator.mobile.tools.Tools;

public class SettingsFragment extends PreferenceFragment {

    public static final String SHOW_DICTIONARY_HELP = "show_dictionary_help";
    public static final String SHOW_START_DIALOG = "show_start_dialog";
    public static final String SHOW_TRANSLATION = "translation_check";
    public static final String SHOW_NATIVE = "change_words";
    public static final String CHANGE_DICTIONARY_LANG = "change_lang";
    public static final String SHOW_WORD_OF_THE_DAY = "wotd_show";
    public static final String WORD_CATEGORY = "wotd_category";
    public static final String WORD_OF_THE_DAY_HOUR = "wotd_hour";
    public static final String SHOW_TEST_ONLY_UNKNOWN = "test_only_unknown";
    public static final String SHOW_ONLY_UNKNOWN = "random_only_unknown";
    public static final String PORTAL_LOGIN = "portal_login";
	
    public SettingsFragment() {
    	
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // These keys must match the XML.
        Preference wotdTimePreference = findPreference("wotd_time");
        final CheckBoxPreference isWordOfTheDayCheckBox = (CheckBoxPreference) findPreference(SHOW_WORD_OF_THE_DAY);
        final ListPreference categoryPreference = (ListPreference) findPreference(WORD_CATEGORY);

        wotdTimePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                TimePickerFragment timePickerDialog = new TimePickerFragment();
                // Shows TimePickerFragment as a dialog; returning true marks the click as handled.
                timePickerDialog.show(getFragmentManager(), "timePickerDialog");
                    return true;
            }
        });

        isWordOfTheDayCheckBox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The service is always stopped first and started again only if the box is now
                // checked. A checkbox toggles before its click listener runs, so isChecked gives
                // the new state.
                getActivity().stopService(new Intent(getActivity(), WordOfTheDayService.class));

                if(isWordOfTheDayCheckBox.isChecked()) {
                    getActivity().startService(new Intent(getActivity(), WordOfTheDayService.class));
                }
                // Returning false leaves the click to the preference's default handling.
                return false;
            }
        });

        // The summary is set once here from the stored value and then again on each change,
        // because the change listener does not fire for the initial value.
        categoryPreference.setSummary(getLevelName(categoryPreference.getValue()));
        categoryPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                preference.setSummary(getLevelName(value.toString()));
                // Returning true lets the new value be stored.
                return true;
            }
        });
    }

    /**
     * LevelKeys and Level are parallel arrays, and the loop stops at the index of the matching
     * key; for example, a value equal to the second key leaves position at 1 and returns the
     * second name.
     */
    private String getLevelName(String value) {
        int position = -1;
        for(String l: getResources().getStringArray(R.array.LevelKeys)) {
            position++;
            if(l.equals(value))
                break;
        }
        return getResources().getStringArray(R.array.Level)[position];
    }

    private void prepareWordOfTheDay() {
        Pair<Integer, Integer> hourAndMinute = Tools.getWordOfTheDayTime(getActivity());

        Intent alarmIntent = new Intent(getActivity(), WordOfTheDayService.class);
        AlarmManager alarmMgr = (AlarmManager) (getActivity().getSystemService(Context.ALARM_SERVICE));

        PendingIntent alarmPendingIntent = PendingIntent.getService(getActivity(), 0, alarmIntent, 0);

        long startTime;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourAndMinute.first);
        calendar.set(Calendar.MINUTE, hourAndMinute.second);
        calendar.set(Calendar.SECOND, 0);
        Calendar now = Calendar.getInstance();

        // If the configured time has already passed today, the first alarm moves one day later.
        // For example, with 08:30 set and the current time 10:00, it first fires tomorrow at
        // 08:30; at 07:00 it would fire today.
        if(calendar.getTimeInMillis() <= now.getTimeInMillis()) {
            startTime = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY + 1;
        } else {
            startTime = calendar.getTimeInMillis();
        }

        // RTC_WAKEUP fires on wall-clock time and wakes the device. The alarm then repeats every
        // INTERVAL_DAY and starts the service through the PendingIntent.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, startTime, AlarmManager.INTERVAL_DAY, alarmPendingIntent);
    }

    private void deleteAlarm() {
        Intent alarmIntent = new Intent("pl.calsator.mobile.services.WordOfTheDayService");
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(getActivity(), 0, alarmIntent, 0);
        AlarmManager alarmMgr = (AlarmManager) (getActivity().getSystemService(Context.ALARM_SERVICE));
        alarmMgr.cancel(alarmPendingIntent);
    }
}
