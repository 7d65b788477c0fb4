/*
 * Walks the lessons section through its three screens: the level grid with per-level percentages,
 * the lesson list with its known/total title and context menu, and the word pager. openLesson and
 * follow() move from one screen to the next after each tap. Word knowledge is written through the
 * adapter before the screens open, or read back through a fresh adapter after a tap, so both sides
 * see the same database.
 */
package pl.calsator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.fragments.LessonsListFragment;
import pl.calsator.mobile.fragments.WordPagerFragment;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.learning.espeng.R;

public class LessonsTest extends AppTestBase {

    /**
     * Reads the percent label inside the grid cell with the given id.
     */
    private static String percent(View levels, int itemId) {
        return ((TextView) levels.findViewById(itemId).findViewById(R.id.percent)).getText().toString();
    }

    /**
     * Opens the list of all lessons, then taps the given row, calling follow() after each tap to
     * get the screen it opened.
     */
    private BaseActivity openLesson(int row) {
        BaseActivity levels = openSection(R.id.LessonsButton);
        levels.findViewById(R.id.ALL).performClick();
        BaseActivity list = follow();
        laidOut((ListView) list.findViewById(R.id.listView)).getChildAt(row).performClick();
        return follow();
    }

    private View page(BaseActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // instantiateItem on this adapter returns the fragment already made for the current
        // position, so its view is the page on screen.
        return ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    @Test
    public void levelGridShowsEachLevelsProgressAndOpensItsLessons() {
        DBAdapter db = db();
        // Lesson 5 makes BEC1 whole, and words 11 and 12 are two of B1B's four words, giving 50%.
        db.setAllWordsKnowledge(5, true);
        db.setWordKnowledge(11, true);
        db.setWordKnowledge(12, true);
        db.close();
        BaseActivity levels = openSection(R.id.LessonsButton);
        View grid = levels.findViewById(R.id.container);

        assertEquals("100%", percent(grid, R.id.item_BEC1));
        assertEquals("50%", percent(grid, R.id.item_B1B));
        assertEquals("0%", percent(grid, R.id.item_SS));
        // The average over the nine levels that have words: (100 + 50) / 9.
        assertEquals("16%", percent(grid, R.id.item_ALL));

        // BEC1 lists one lesson, and the title counts known over total words, 4/4.
        levels.findViewById(R.id.BEC1).performClick();
        BaseActivity list = follow();
        assertTrue(shown(list) instanceof LessonsListFragment);
        assertEquals("Lecciones (4/4)", list.getSupportActionBar().getTitle());
        ListView lessons = laidOut((ListView) list.findViewById(R.id.listView));
        assertEquals(1, lessons.getCount());
        View row = lessons.getChildAt(0);
        assertEquals("Negocios", ((TextView) row.findViewById(R.id.lessonName)).getText().toString());
        // A completed lesson's badge uses the green round drawable.
        assertEquals(R.drawable.button_round_green, shadowOf(row.findViewById(R.id.level).getBackground()).getCreatedFromResId());
    }

    @Test
    public void contextMenuMarksAWholeLessonAndOpensIt() {
        BaseActivity levels = openSection(R.id.LessonsButton);
        levels.findViewById(R.id.ALL).performClick();
        BaseActivity list = follow();
        LessonsListFragment fragment = (LessonsListFragment) shown(list);
        // All 34 words, none of them known yet.
        assertEquals("Lecciones (0/34)", list.getSupportActionBar().getTitle());

        // Marking the lesson at position 1 known adds its five words to the count; marking it
        // unknown takes them back.
        fragment.onContextItemSelected(item(R.id.knowItem, 1));
        assertEquals("Lecciones (5/34)", list.getSupportActionBar().getTitle());
        fragment.onContextItemSelected(item(R.id.dontKnowItem, 1));
        assertEquals("Lecciones (0/34)", list.getSupportActionBar().getTitle());

        fragment.onContextItemSelected(item(R.id.openItem, 2));
        BaseActivity lesson = follow();
        assertTrue(shown(lesson) instanceof WordPagerFragment);
        assertEquals("La casa", lesson.getSupportActionBar().getTitle());
    }

    /**
     * Fakes the long-pressed row: the menu info carries the position as both position and id, with
     * no target view.
     */
    private static RoboMenuItem item(int id, final int position) {
        RoboMenuItem item = new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
        return item;
    }

    @Test
    public void wordPagerRevealsMarksAndSwapsSides() {
        BaseActivity lesson = openLesson(0);
        assertEquals("Basicos", lesson.getSupportActionBar().getTitle());
        // One page per word of the lesson, five here.
        assertEquals(5, ((ViewPager) lesson.findViewById(R.id.pager)).getAdapter().getCount());
        View page = page(lesson);
        assertEquals("hello", ((TextView) page.findViewById(R.id.word)).getText().toString());
        // The translation stays hidden until showTranslation is tapped.
        assertEquals(View.GONE, page.findViewById(R.id.translation).getVisibility());

        page.findViewById(R.id.showTranslation).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.translation).getVisibility());
        assertEquals("hola", ((TextView) page.findViewById(R.id.translation)).getText().toString());

        // OK marks the shown word known; a fresh adapter reads it back from the database.
        page.findViewById(R.id.okButton).performClick();
        DBAdapter db = db();
        assertTrue(db.getLessonWords(1, false).get(0).getKnow());
        db.close();

        // The toggle swaps sides, so the page is fetched again and now shows the Spanish word on
        // top.
        shadowOf(lesson).clickMenuItem(102);
        idle();
        assertEquals("hola", ((TextView) page(lesson).findViewById(R.id.word)).getText().toString());
    }
}
