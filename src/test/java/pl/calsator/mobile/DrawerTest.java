/*
 * Checks the side drawer of a section screen. It must have nine entries; disabled entries are
 * drawn faded and change nothing when tapped, while enabled ones swap the shown fragment and the
 * title. Back must return to the main menu. A section can also be opened straight from a
 * MAIN_MENU_INDEX extra, and the Help button opens help with an options menu that leads to About
 * and Settings.
 */
package pl.calsator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pl.calsator.mobile.dialog.fragments.AboutDialogFragment;
import pl.calsator.mobile.enums.MainMenu;
import pl.calsator.mobile.fragments.DictionaryFragment;
import pl.calsator.mobile.fragments.HelpFragment;
import pl.calsator.mobile.fragments.MyLessonsFragment;
import pl.calsator.mobile.fragments.RandomWordFragment;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.learning.espeng.MainMenuActivity;
import pl.calsator.mobile.learning.espeng.R;
import pl.calsator.mobile.learning.espeng.SettingsActivity;

public class DrawerTest extends AppTestBase {

    /**
     * findViewHolderForAdapterPosition gives null for rows not laid out, so callers pass a drawer
     * that has gone through laidOut.
     */
    private void pick(RecyclerView drawer, int position) {
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void drawerHasNineEntriesDisabledOnesAreInertAndBackReturnsToTheMainMenu() {
        BaseActivity section = openSection(R.id.DictionaryButton);
        RecyclerView drawer = laidOut((RecyclerView) section.findViewById(R.id.RecyclerView));
        assertEquals(9, drawer.getAdapter().getItemCount());
        RecyclerView.ViewHolder grammar = drawer.findViewHolderForAdapterPosition(MainMenu.GRAMMAR.getIndex());
        // Alpha 0.3 on the entry's text marks a disabled entry.
        assertEquals(0.3f, grammar.itemView.findViewById(R.id.mainText).getAlpha(), 0.001f);

        // Taps on disabled entries leave the dictionary fragment in place.
        pick(drawer, MainMenu.GRAMMAR.getIndex());
        assertTrue(shown(section) instanceof DictionaryFragment);
        pick(drawer, MainMenu.MYLESSONS.getIndex());
        assertTrue(shown(section) instanceof DictionaryFragment);

        pick(drawer, MainMenu.RANDOM.getIndex());
        assertTrue(shown(section) instanceof RandomWordFragment);
        assertEquals("Palabra aleatoria", section.getSupportActionBar().getTitle());

        // Back from a section starts the main menu and finishes the section itself.
        section.onBackPressed();
        idle();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(section.isFinishing());
    }

    @Test
    public void myLessonsIndexShowsItsOwnScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class);
        // The index extra alone decides which fragment the section opens with.
        intent.putExtra(MainMenuActivity.MAIN_MENU_INDEX, MainMenu.MYLESSONS.getIndex());
        BaseActivity section = launch(BaseActivity.class, intent);

        assertTrue(shown(section) instanceof MyLessonsFragment);
        assertEquals("Mis lecciones", section.getSupportActionBar().getTitle());
    }

    @Test
    public void helpButtonShowsTheHelpText() {
        BaseActivity section = openSection(R.id.HelpButton);

        assertTrue(shown(section) instanceof HelpFragment);
        assertTrue(((TextView) section.findViewById(R.id.help)).getText().toString().contains("Diccionario"));
        assertEquals("Ayuda", section.getSupportActionBar().getTitle());

        shadowOf(section).clickMenuItem(R.id.action_about);
        idle();
        // The About dialog is found by its fragment tag after idle lets the transaction run.
        assertTrue(section.getSupportFragmentManager().findFragmentByTag("fragment_about_dialog") instanceof AboutDialogFragment);
        shadowOf(section).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(section).getNextStartedActivity().getComponent().getClassName());
    }
}
