/*
 * Drives the quiz screens end to end under Robolectric: openTest clicks a row of the tests list
 * and then a level row, and the test that opens is answered by clicking option rows or by typing
 * into letter fields, after which the score, cup image and review pager are checked. Right answers
 * come from the lesson 1 words read through DBAdapter into one map, so a test can pick a right or
 * a wrong option whatever order the options appear in. choiceTestCup records every option it sees
 * in shownAnswers, which the first test compares with the answers handed to the review screen.
 */
package pl.calsator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.fragments.GapTestFragment;
import pl.calsator.mobile.fragments.StandardTestFragment;
import pl.calsator.mobile.fragments.TestPagerFragment;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.learning.espeng.R;
import pl.calsator.mobile.models.TestModel;
import pl.calsator.mobile.models.WordModel;

public class QuizTest extends AppTestBase {

    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Test list row, then the level row, then the test it starts. */
    private BaseActivity openTest(int testRow, int levelRow) {
        BaseActivity tests = openSection(R.id.TestButton);
        ListView list = laidOut((ListView) tests.findViewById(R.id.listView));
        // The tests list holds three rows: rows 0 and 1 start tests answered by option rows, row 2
        // the gap test.
        assertEquals(3, list.getCount());
        list.getChildAt(testRow).performClick();
        BaseActivity levels = follow();
        levels.findViewById(levelRow).performClick();
        return follow();
    }

    /** English word by Spanish meaning, and the other way round, for the SS level. */
    private Map<String, String> translations() {
        Map<String, String> map = new HashMap<String, String>();
        DBAdapter db = db();
        // Putting both directions in one map lets one lookup serve a question in either language,
        // as long as no word equals another word's translation.
        for (WordModel w : db.getLessonWords(1, false)) {
            map.put(w.getTranslation(), w.getWord());
            map.put(w.getWord(), w.getTranslation());
        }
        db.close();
        return map;
    }

    /** The answers shown for each question, in order. */
    private final List<String> shownAnswers = new ArrayList<String>();

    /** Runs the SS choice test with the given number of right answers; returns the cup shown. */
    private int choiceTestCup(BaseActivity test, int right) {
        Map<String, String> translations = translations();
        int[] rows = {R.id.answer1Row, R.id.answer2Row, R.id.answer3Row};
        int[] answers = {R.id.answer1, R.id.answer2, R.id.answer3};
        Set<String> asked = new HashSet<String>();
        for (int q = 0; q < 5; q++) {
            // The set of words asked, checked for five entries at the end, shows that no question
            // comes twice.
            asked.add(text(test, R.id.word));
            String correct = translations.get(text(test, R.id.word));
            for (int a = 0; a < 3; a++) {
                // Options are recorded before any click, because a click moves the screen on to
                // the next question.
                shownAnswers.add(text(test, answers[a]));
            }
            for (int a = 0; a < 3; a++) {
                // For the first right questions this clicks the option equal to the translation,
                // for the rest the first option that differs; with right = 4, questions 0 to 3 are
                // answered right and question 4 wrong.
                if (text(test, answers[a]).equals(correct) == q < right) {
                    test.findViewById(rows[a]).performClick();
                    break;
                }
            }
        }
        assertEquals(5, asked.size());
        assertEquals(View.VISIBLE, test.findViewById(R.id.summary).getVisibility());
        // Each of the five questions is worth 20, so 4 right shows "80".
        assertEquals(Integer.toString(right * 20), text(test, R.id.correctness));
        // The cup is told apart by the drawable resource its image was created from, as the
        // Robolectric shadow reports it.
        return shadowOf(((ImageView) test.findViewById(R.id.cup)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void choiceTestScoresGivesACupAndShowsTheAnswers() {
        BaseActivity test = openTest(0, R.id.FastStart);
        assertTrue(shown(test) instanceof StandardTestFragment);
        assertEquals("5", text(test, R.id.allQuestions));
        // Four of five right gives the cup_cilver image.
        assertEquals(R.drawable.cup_cilver, choiceTestCup(test, 4));

        // A rotation keeps the questions and the answers chosen.
        controller.recreate();
        idle();
        test = (BaseActivity) controller.get();
        // The recreated activity still shows the Tests title and the score of 80, so the finished
        // test was kept rather than started anew.
        assertEquals("Tests", test.getSupportActionBar().getTitle());
        assertEquals("80", text(test, R.id.correctness));
        test.findViewById(R.id.checkAnswers).performClick();
        idle();
        // peekNextStartedActivity reads the started intent without taking it off the queue,
        // leaving it for follow() below; the intent carries the TestModel list under
        // TEST_MODEL_LIST_TAG.
        List<TestModel> checked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
                .getParcelableArrayListExtra(TestPagerFragment.TEST_MODEL_LIST_TAG);
        List<String> checkedAnswers = new ArrayList<String>();
        for (int q = 0; q < 5; q++) {
            assertEquals(q < 4, checked.get(q).isAnswerCorrect(checked.get(q).getSelection()));
            for (int a = 0; a < 3; a++) {
                // Each answer is a pair whose first holds the option text.
                checkedAnswers.add(checked.get(q).getAnswers().get(a).first);
            }
        }
        // The review gets the options in the very order they were shown on screen.
        assertEquals(shownAnswers, checkedAnswers);
        BaseActivity answers = follow();
        assertTrue(shown(answers) instanceof TestPagerFragment);
        ViewPager pager = (ViewPager) answers.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        // The last question was answered wrongly: its chosen dot is red, the right one green.
        pager.setCurrentItem(4);
        idle();
        // The page fragment for position 4 is fetched from the adapter after the pager has moved
        // there, so its view is built.
        View page = ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, 4)).getView();
        int green = 0;
        int red = 0;
        for (int dot : new int[]{R.id.firstDot, R.id.secondDot, R.id.thirdDot}) {
            int background = shadowOf(page.findViewById(dot).getBackground()).getCreatedFromResId();
            green += background == R.drawable.button_round_green ? 1 : 0;
            // Each dot is classed by its background resource: one green for the right option, one
            // red for the chosen wrong one, the third neither.
            red += background == R.drawable.button_round_red ? 1 : 0;
        }
        assertEquals(1, green);
        assertEquals(1, red);
    }

    @Test
    public void testListKeepsThreeRowsWhenItsViewIsRebuiltAndLevelsShowProgress() {
        DBAdapter db = db();
        db.setAllWordsKnowledge(5, true);
        db.close();
        BaseActivity tests = openSection(R.id.TestButton);
        Fragment list = shown(tests);
        // Detaching and attaching the list fragment rebuilds its view; commitNow applies each step
        // at once so the rebuilt list is there for the lookup below.
        tests.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        tests.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        ListView rows = laidOut((ListView) tests.findViewById(R.id.listView));
        // Three rows after the rebuild means the rows were not added a second time.
        assertEquals(3, rows.getCount());

        rows.getChildAt(0).performClick();
        View bec1 = follow().findViewById(R.id.item_BEC1);
        // With all words marked through setAllWordsKnowledge before the screen opened, the BEC1
        // level row shows 100%.
        assertEquals("100%", ((TextView) bec1.findViewById(R.id.percent)).getText().toString());
    }

    @Test
    public void cupFollowsTheScoreBands() {
        // Score bands: five right gives gold, three (60) brown and two (40) the sad image.
        assertEquals(R.drawable.cup_gold, choiceTestCup(openTest(1, R.id.FastStart), 5));
        pauseTasks();
        assertEquals(R.drawable.cup_brown, choiceTestCup(openTest(0, R.id.FastStart), 3));
        pauseTasks();
        assertEquals(R.drawable.sad, choiceTestCup(openTest(0, R.id.FastStart), 2));
    }

    /** Passes n questions with the given button; returns the words asked. */
    private static Set<String> pass(BaseActivity test, int n, int button) {
        Set<String> asked = new HashSet<String>();
        for (int q = 0; q < n; q++) {
            asked.add(text(test, R.id.word));
            test.findViewById(button).performClick();
        }
        return asked;
    }

    @Test
    public void allLevelsRowStartsBothTests() {
        BaseActivity choice = openTest(0, R.id.ALL);
        // The ALL level asks twenty questions in the choice test and ten in the gap test.
        assertEquals("20", text(choice, R.id.allQuestions));
        assertEquals(20, pass(choice, 20, R.id.answer1Row).size());
        pauseTasks();
        BaseActivity gap = openTest(2, R.id.ALL);
        assertTrue(shown(gap) instanceof GapTestFragment);
        assertEquals("10", text(gap, R.id.allQuestions));
    }

    private void type(BaseActivity test, String answer) {
        ViewGroup input = (ViewGroup) test.findViewById(R.id.textInput);
        for (EditText field : lettersOf(input, new ArrayList<EditText>())) {
            // Spaces are dropped from the answer and each field gets the letter at the index equal
            // to its view id, so field ids count the letters from 0.
            field.setText(String.valueOf(answer.replace(" ", "").charAt(field.getId())));
        }
    }

    /**
     * Collects EditTexts depth-first in child order into fields, which it also returns so a call
     * can use the list at once.
     */
    private static List<EditText> lettersOf(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lettersOf(((ViewGroup) view).getChildAt(i), fields);
            }
        }
        return fields;
    }

    @Test
    public void gapTestCountsFullPointsTipPointsAndNoneForAShownAnswer() {
        BaseActivity test = openTest(2, R.id.FastStart);
        Map<String, String> translations = translations();
        assertEquals("5", text(test, R.id.allQuestions));

        type(test, translations.get(text(test, R.id.word)));
        test.findViewById(R.id.nextButton).performClick();
        // One of five questions answered fully right is worth 20.
        assertEquals("20", text(test, R.id.correctness));

        test.findViewById(R.id.tipButton).performClick();
        // The tip button hides once used.
        assertEquals(View.INVISIBLE, test.findViewById(R.id.tipButton).getVisibility());
        type(test, translations.get(text(test, R.id.word)));
        test.findViewById(R.id.nextButton).performClick();
        // A right answer after a tip adds 12 instead of 20, so the total goes from 20 to 32.
        assertEquals("32", text(test, R.id.correctness));

        test.findViewById(R.id.showAnswerButton).performClick();
        test.findViewById(R.id.nextButton).performClick();
        test.findViewById(R.id.nextButton).performClick();
        test.findViewById(R.id.nextButton).performClick();
        // The shown answer and the two questions left empty add nothing, and passing the fifth
        // question shows the summary.
        assertEquals("32", text(test, R.id.correctness));
        assertEquals(View.VISIBLE, test.findViewById(R.id.summary).getVisibility());
    }

    @Test
    public void gapTestFieldsKeepOneLetterAndATipLeavesTheFocusAlone() {
        BaseActivity test = openTest(2, R.id.FastStart);
        EditText first = lettersOf(test.findViewById(R.id.textInput), new ArrayList<EditText>()).get(0);
        // Two characters at once into an empty field, as a keyboard suggestion gives them.
        first.requestFocus();
        first.setText("ab");
        // The two characters are rejected rather than cut to one, leaving the field empty.
        assertEquals("", first.getText().toString());
        // Revealed letters leave the focus where it is.
        test.findViewById(R.id.tipButton).performClick();
        assertTrue(first.isFocused());

        type(test, translations().get(text(test, R.id.word)));
        test.findViewById(R.id.nextButton).performClick();
        assertEquals("12", text(test, R.id.correctness));
    }

    @Test
    public void gapTestLeavesOutABracketedWordAndEndsAfterTheOthers() {
        // BEC1 holds four words, one of them "(to) negotiate".
        BaseActivity test = openTest(2, R.id.BEC1);
        // The bracketed word is left out, so BEC1 asks three questions and passing the third ends
        // the test.
        assertEquals("3", text(test, R.id.allQuestions));
        Set<String> asked = pass(test, 3, R.id.nextButton);
        assertEquals(3, asked.size());
        assertTrue(!asked.contains("(to) negotiate"));
        assertEquals(View.VISIBLE, test.findViewById(R.id.summary).getVisibility());
        assertEquals(View.VISIBLE, test.findViewById(R.id.cup).getVisibility());
    }
}
