/*
 * Starts the app through startApp and checks the main menu it shows. It covers the progress
 * figures and level label built from the database, the continue entry that opens the last lesson
 * worked on, the start-up dialog that stops once its box is unchecked, and the options menu.
 * Knowledge is written through the adapter and the adapter is closed before the app starts, so the
 * menu reads the marked words.
 */
package pl.calsator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.fragments.WordPagerFragment;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.learning.espeng.MainMenuActivity;
import pl.calsator.mobile.learning.espeng.R;
import pl.calsator.mobile.learning.espeng.SettingsActivity;

public class MainMenuTest extends AppTestBase {

    @Test
    public void startBuildsTheDatabaseAndShowsTheMainMenu() {
        MainMenuActivity menu = startApp();

        // With nothing known, progress is 0% and the level shown is the first one, quick start.
        assertEquals("0%", ((TextView) menu.findViewById(R.id.learningProgressText)).getText().toString());
        assertEquals("Nivel: Inicio rápido", ((TextView) menu.findViewById(R.id.progressInfoText)).getText().toString());
        assertTrue(texts(menu.findViewById(R.id.DictionaryButton)).contains("34 palabras"));
        assertTrue(texts(menu.getWindow().getDecorView()).contains("Vocabularios"));
    }

    @Test
    public void progressFollowsTheLastLevelWorkedOnAndContinueOpensItsLesson() {
        DBAdapter db = db();
        db.setAllWordsKnowledge(3, true);
        db.setWordKnowledge(15, true);
        db.close();
        MainMenuActivity menu = startApp();

        // Lesson 3 (B1B) is wholly known and lesson 4 (CB1) is begun: one word of four, 25%.
        assertEquals("25%", ((TextView) menu.findViewById(R.id.learningProgressText)).getText().toString());
        // The continue label pairs the level's display name with the lesson last worked on, lesson
        // 4.
        assertEquals("C1 Avanzado, lección: El trabajo",
                ((TextView) menu.findViewById(R.id.continueLearningSub)).getText().toString());

        // Continue opens that lesson's pager with its four words.
        menu.findViewById(R.id.ContinueButton).performClick();
        BaseActivity lesson = follow();
        assertTrue(shown(lesson) instanceof WordPagerFragment);
        assertEquals("El trabajo", lesson.getSupportActionBar().getTitle());
        assertEquals(4, ((ViewPager) lesson.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void startUpDialogShowsOnceAndUncheckingItsBoxStopsIt() {
        startApp();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title shows in the dialog's window, above the text.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Bienvenido"));
        assertTrue(((TextView) dialog.findViewById(R.id.contestText)).getText().toString().startsWith("Aprende"));

        ((CheckBox) dialog.findViewById(R.id.checkBox1)).setChecked(false);
        // Closing the dialog with the box unchecked stores show_start_dialog as false.
        dialog.findViewById(R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("show_start_dialog", true));

        // Forgetting the dialogs shown so far lets the null below prove that the second start
        // showed none.
        ShadowDialog.reset();
        pauseTasks();
        startApp();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void optionsMenuOpensAboutAndSettings() {
        MainMenuActivity menu = startApp();
        // The start-up dialog is cleared so that the latest dialog below can only be About.
        ShadowDialog.reset();

        shadowOf(menu).clickMenuItem(R.id.action_about);
        idle();
        Dialog about = ShadowDialog.getLatestDialog();
        assertNotNull(about);
        assertTrue(texts(about.getWindow().getDecorView()).contains(menu.getString(R.string.about)));

        shadowOf(menu).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
