/*
 * Opens SettingsActivity under Robolectric and drives its PreferenceFragment, found in
 * android.R.id.content, by calling the preference listeners directly: the word-of-the-day category
 * shows its level name as summary, and the time preference opens a TimePickerFragment whose
 * positive button stores the time and starts WordOfTheDayService.
 */
package pl.calsator.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pl.calsator.mobile.dialog.fragments.TimePickerFragment;
import pl.calsator.mobile.learning.espeng.SettingsActivity;
import pl.calsator.mobile.services.WordOfTheDayService;

public class SettingsTest extends AppTestBase {

    private PreferenceFragment openSettings() {
        SettingsActivity settings = launch(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void categorySummaryShowsTheLevelName() {
        // commit writes the unknown key synchronously before the activity is launched, so the
        // summary is built from it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("wotd_category", "no such level").commit();
        ListPreference category = (ListPreference) openSettings().findPreference("wotd_category");
        // An unknown key falls through to the last name of the list.
        assertEquals("Inglés de negocios", category.getSummary());

        // The change listener is called as the list dialog would call it, and sets the summary to
        // the name for the key passed, here CB1 and then ALL.
        category.getOnPreferenceChangeListener().onPreferenceChange(category, "CB1");
        assertEquals("C1 Avanzado", category.getSummary());
        category.getOnPreferenceChangeListener().onPreferenceChange(category, "ALL");
        assertEquals("Todos los niveles", category.getSummary());
    }

    @Test
    public void timePickerSavesTheTimeAndRestartsTheService() {
        PreferenceFragment fragment = openSettings();
        Preference time = fragment.findPreference("wotd_time");
        time.getOnPreferenceClickListener().onPreferenceClick(time);
        // Lets the queued dialog fragment be added before it is looked up by its tag.
        idle();
        TimePickerFragment picker = (TimePickerFragment) fragment.getFragmentManager().findFragmentByTag("timePickerDialog");
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        dialog.updateTime(7, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Hour and minute are joined by a colon with no zero padding, so 7 and 5 are stored as
        // "7:5".
        assertEquals("7:5", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("wotd_hour", null));
        assertEquals(WordOfTheDayService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
