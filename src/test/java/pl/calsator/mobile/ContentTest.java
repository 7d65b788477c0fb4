/*
 * Tests the content screens as a user reaches them: the tables list, its word list with the filter
 * and the word dialog, a text page, the vocabulary pages, the grammar list and the random word
 * screen. Rows are opened by clicking laid-out list children and then following the activity the
 * app starts. The expected titles, counts and texts come from the bundled assets and the Spanish
 * strings.
 */
package pl.calsator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.calsator.mobile.adapters.TablesArrayAdapter;
import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.enums.MainMenu;
import pl.calsator.mobile.fragments.GrammarFragment;
import pl.calsator.mobile.fragments.RandomWordFragment;
import pl.calsator.mobile.fragments.TablesFragment;
import pl.calsator.mobile.fragments.TablesListFragment;
import pl.calsator.mobile.fragments.TablesPagesFragment;
import pl.calsator.mobile.fragments.TablesTextFragment;
import pl.calsator.mobile.fragments.VerbsFragment;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.learning.espeng.MainMenuActivity;
import pl.calsator.mobile.learning.espeng.R;
import pl.calsator.mobile.models.WordModel;

public class ContentTest extends AppTestBase {

    /**
     * Lays out the screen's list, so that getChildAt returns real rows before a click.
     */
    private static ListView laidOut(BaseActivity activity) {
        return laidOut((ListView) activity.findViewById(R.id.listView));
    }

    /** The row's file, opened as the list row opens it. */
    private BaseActivity openFile(BaseActivity files, int row) {
        // Clicking a row starts a new BaseActivity for its file, and follow builds that activity
        // from the recorded intent.
        laidOut(files).getChildAt(row).performClick();
        return follow();
    }

    private static String text(BaseActivity activity) {
        // Text and pages screens put their content in the view with this support-library id. A
        // missing file leaves it empty.
        return ((TextView) activity.findViewById(android.support.v4.R.id.text)).getText().toString();
    }

    @Test
    public void tablesOpenListAndHtmlContentAndTheFieldFiltersTheList() throws Exception {
        BaseActivity tables = openSection(R.id.TablesButton);
        assertTrue(shown(tables) instanceof TablesFragment);
        assertEquals("Tablas", tables.getSupportActionBar().getTitle());
        // The tables asset lists two files: row 0 opens the numbers list and row 1 the pronouns
        // page.
        assertEquals(2, laidOut(tables).getCount());

        BaseActivity numbers = openFile(tables, 0);
        assertTrue(shown(numbers) instanceof TablesListFragment);
        assertEquals("Números", numbers.getSupportActionBar().getTitle());
        ListView list = laidOut(numbers);
        // The numbers asset holds five words.
        assertEquals(5, list.getCount());

        ((EditText) numbers.findViewById(R.id.filter)).setText("t");
        // The filter result arrives later, so the loop waits up to about two seconds (200 × 10 ms)
        // for the count to change before asserting.
        for (int i = 0; i < 200 && list.getCount() == 5; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // "two" and "three" by the word, "three" also by its meaning "tres".
        assertEquals(2, list.getCount());

        // Laid out again so that the filtered rows replace the old children before the click.
        list = laidOut(numbers);
        list.getChildAt(0).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) numbers.getSupportFragmentManager().findFragmentByTag("TableDialogFragment");
        assertEquals("two", ((TextView) dialog.getDialog().findViewById(R.id.tableWord)).getText().toString());
        // The dialog shows one view per sample of the clicked word, and "two" has two samples.
        assertEquals(2, ((LinearLayout) dialog.getDialog().findViewById(R.id.samples)).getChildCount());

        // Resets the paused executor and the process-wide state before the app is started a second
        // time in the same test.
        pauseTasks();
        BaseActivity pronouns = openFile(openSection(R.id.TablesButton), 1);
        assertEquals("Pronombres", pronouns.getSupportActionBar().getTitle());
        assertTrue(text(pronouns).contains("tú, usted"));
    }

    @Test
    public void aContentFileThatIsMissingGivesAnEmptyPage() {
        // Both the text and the pages fragment are started directly through the extras
        // BaseActivity reads, with a path that matches no asset.
        for (Class<?> type : new Class<?>[]{TablesTextFragment.class, TablesPagesFragment.class}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class);
            intent.putExtra(BaseActivity.FragmentObjectTag, type.getName());
            intent.putExtra(TablesArrayAdapter.TITLE, "Tablas");
            intent.putExtra(TablesArrayAdapter.XML_FILE_LOCATION, "tables/missing.xml");
            intent.putExtra("MENU_INDEX", MainMenu.BLANK.getIndex());
            assertEquals("", text(launch(BaseActivity.class, intent)));
        }
    }

    @Test
    public void vocabulariesOpenPagesContent() {
        BaseActivity vocab = openSection(R.id.VocabulariesButton);
        assertTrue(shown(vocab) instanceof VerbsFragment);
        assertEquals("Vocabularios", vocab.getSupportActionBar().getTitle());

        BaseActivity verbs = openFile(vocab, 0);
        assertEquals("Verbos irregulares", verbs.getSupportActionBar().getTitle());
        assertTrue(text(verbs).contains("go - went - gone"));
        assertTrue(text(verbs).contains("be - was/were - been"));
    }

    @Test
    public void grammarListsItsFilesAndOpensThem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class);
        // Opens the grammar section by its menu index instead of through a main menu button.
        intent.putExtra(MainMenuActivity.MAIN_MENU_INDEX, MainMenu.GRAMMAR.getIndex());
        BaseActivity grammar = launch(BaseActivity.class, intent);
        assertTrue(shown(grammar) instanceof GrammarFragment);
        assertEquals("Gramática", grammar.getSupportActionBar().getTitle());

        BaseActivity page = openFile(grammar, 0);
        assertTrue(text(page).contains("She works."));
    }

    @Test
    public void randomWordRevealsSpeaksAndMarks() {
        BaseActivity random = openSection(R.id.RandomButton);
        assertTrue(shown(random) instanceof RandomWordFragment);
        String word = ((TextView) random.findViewById(R.id.word)).getText().toString();
        WordModel model = word(word);
        // The translation stays hidden until showTranslation is pressed.
        assertEquals(View.GONE, random.findViewById(R.id.translation).getVisibility());

        random.findViewById(R.id.showTranslation).performClick();
        assertEquals(model.getTranslation(), ((TextView) random.findViewById(R.id.translation)).getText().toString());
        random.findViewById(R.id.readWord).performClick();
        // No speech engine has been set up in this test, so reading shows a toast with the word
        // instead.
        assertEquals("TTS Not Available: " + word, ShadowToast.getTextOfLatestToast());

        random.findViewById(R.id.okButton).performClick();
        DBAdapter db = db();
        // OK stores the answer at once. The count read back is the same 33 the watch test sees
        // after one word is marked known.
        assertEquals(33, db.countWordsByTag(null, true));
        db.close();

        random.findViewById(R.id.buttonNext).performClick();
        // Next shows a new word with its translation hidden again.
        assertEquals(View.GONE, random.findViewById(R.id.translation).getVisibility());
    }
}
