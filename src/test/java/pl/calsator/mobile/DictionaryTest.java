/*
 * Drives the dictionary screen as a user would: typing into the autocomplete field, picking a
 * suggestion, switching direction with menu item 102, and checking that picks fill the history
 * list. History rows must speak their word and open a detail dialog. The help screen must open on
 * the first visit until it is tapped away. openDictionary readies the window so the suggestion
 * popup can show, and pickFirst waits for that popup by running the main looper.
 */
package pl.calsator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.learning.espeng.HelpDictionaryActivity;
import pl.calsator.mobile.learning.espeng.R;
import pl.calsator.mobile.models.TableItemModel;

public class DictionaryTest extends AppTestBase {

    private BaseActivity openDictionary() {
        BaseActivity dictionary = openSection(R.id.DictionaryButton);
        // The first visit also starts the help screen, as the last test shows; clearing the queue
        // keeps that intent out of later checks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Shown and focused like the window in front, as the suggestion popup needs.
        Object root = ReflectionHelpers.callInstanceMethod(dictionary.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(root, "windowFocusChanged", ClassParameter.from(boolean.class, true));
        // Runs the main-thread work the visibility and focus changes queued.
        idle();
        return dictionary;
    }

    /** Types text and picks the first suggestion, as a user does. */
    private String pickFirst(BaseActivity activity, String text) throws InterruptedException {
        AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(R.id.dictionaryWord);
        field.requestFocus();
        field.setText(text);
        // Suggestions arrive after filtering finishes, so this polls up to 200 times at 10 ms,
        // about two seconds, running the main looper each time until the popup shows.
        for (int i = 0; i < 200 && !field.isPopupShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no suggestion for " + text, field.isPopupShowing());
        // The popup's list is read through the private field and its first row is clicked, so the
        // field's own item-click handling fills in the text.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        // After the pick the field holds the chosen word, which is what callers compare.
        return field.getText().toString();
    }

    private String directionLabel(BaseActivity activity) {
        // Item 102 is the direction toggle, and its title shows the current direction.
        return activity.getToolbar().getMenu().findItem(102).getTitle().toString();
    }

    @Test
    public void searchFollowsTheDirectionAndPicksGoToTheHistory() throws Exception {
        BaseActivity dictionary = openDictionary();
        // The default direction is Spanish to English, so the Spanish prefix "azu" picks and fills
        // in the English "blue".
        assertEquals("ES → EN", directionLabel(dictionary));
        assertEquals("blue", pickFirst(dictionary, "azu"));

        // Toggling flips the direction, so an English prefix now finds the word.
        shadowOf(dictionary).clickMenuItem(102);
        idle();
        assertEquals("EN → ES", directionLabel(dictionary));
        assertEquals("green", pickFirst(dictionary, "gree"));

        ListView history = (ListView) dictionary.findViewById(R.id.tableList);
        // Both picks are in the history, newest first.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("green", ((TableItemModel) history.getAdapter().getItem(0)).getWord());
        assertEquals("blue", ((TableItemModel) history.getAdapter().getItem(1)).getWord());
    }

    @Test
    public void historyRowOpensTheWordAndSpeaksIt() throws Exception {
        BaseActivity dictionary = openDictionary();
        pickFirst(dictionary, "verd");
        // laidOut makes the rows exist as children, so getChildAt can reach them.
        ListView history = laidOut((ListView) dictionary.findViewById(R.id.tableList));

        history.getChildAt(0).findViewById(R.id.tablePlay).performClick();
        // With no speech engine in the test environment, the play button shows this toast with the
        // word instead.
        assertEquals("TTS Not Available: green", ShadowToast.getTextOfLatestToast());

        // Tapping the row itself opens the detail dialog, found by its fragment tag.
        history.getChildAt(0).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) dictionary.getSupportFragmentManager().findFragmentByTag("TableDialogFragment");
        assertEquals("green", ((TextView) dialog.getDialog().findViewById(R.id.tableWord)).getText().toString());
        assertEquals("verde", ((TextView) dialog.getDialog().findViewById(R.id.tableMeaning)).getText().toString());
    }

    @Test
    public void helpScreenShowsOnFirstVisitUntilTapped() {
        openSection(R.id.DictionaryButton);
        // The help preference starts out unset, which reads as true, so the first visit starts the
        // help screen.
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HelpDictionaryActivity.class.getName(), help.getComponent().getClassName());

        HelpDictionaryActivity helpScreen = launch(HelpDictionaryActivity.class, help);
        // Tapping the help window finishes it and stores the preference as false.
        helpScreen.findViewById(R.id.HelpWindow).performClick();
        assertTrue(helpScreen.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(helpScreen).getBoolean("show_dictionary_help", true));

        openDictionary();
        pauseTasks();
        BaseActivity again = openSection(R.id.DictionaryButton);
        // Drains every intent the second visit started; any intent naming a component, such as the
        // help screen, fails the test, while implicit ones are allowed.
        for (Intent started; (started = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }
}
