/*
 * Checks the adapter's queries against the shipped words by marking words known and reading back
 * lesson states, per-level sums, history, dictionary lookups, random picks and generated test
 * questions. Each test gets its own adapter in open() and closes it in close(). The expected
 * numbers follow from the word layout the assertions imply: lessons 1 and 2 hold five words each
 * (ids 1–10), lessons 3 to 5 four each, 34 words in all. Changing the assets changes these
 * numbers.
 */
package pl.calsator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.enums.LevelOfCompletion;
import pl.calsator.mobile.models.KnowledgeModel;
import pl.calsator.mobile.models.LessonsListModel;
import pl.calsator.mobile.models.TableItemModel;
import pl.calsator.mobile.models.TestModel;
import pl.calsator.mobile.models.WordModel;

/** The queries the screens rest on, on the database built from the shipped assets. */
public class DBAdapterTest extends AppTestBase {

    /**
     * The adapter under test, opened before and closed after every test.
     */
    private DBAdapter db;

    @Before
    public void open() {
        db = db();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void lessonCompletionAndKnowledgeSums() {
        // Word 11 is the first of B1B's only lesson and lesson 5 is BEC1's, so B1B ends a quarter
        // known and BEC1 wholly known while SS stays untouched.
        db.setWordKnowledge(11, true);
        db.setAllWordsKnowledge(5, true);

        List<LessonsListModel> b1 = db.getLessonsByLevel("B1B");
        assertEquals(1, b1.size());
        assertEquals(LevelOfCompletion.IN_PROGRESS, b1.get(0).getLevel());
        // Progress is a percentage of the lesson's words: one known of four gives 25.
        assertEquals(25, b1.get(0).getProgress());
        assertEquals(LevelOfCompletion.COMPLETED, db.getLessonsByLevel("BEC1").get(0).getLevel());
        assertEquals(LevelOfCompletion.NOT_STARTED, db.getLessonsByLevel("SS").get(0).getLevel());
        // A null level drops the filter and yields nine rows, the same count countLevels gives
        // below.
        assertEquals(9, db.getLessonsByLevel(null).size());

        List<Pair<String, Integer>> sums = db.getKnowledgeSumByLevel();
        // Only levels with at least one known word appear, so of nine levels just B1B and BEC1
        // come back.
        assertEquals(2, sums.size());
        assertTrue(sums.contains(new Pair<String, Integer>("B1B", 25)));
        assertTrue(sums.contains(new Pair<String, Integer>("BEC1", 100)));
        assertEquals(9, db.countLevels());
    }

    @Test
    public void knowledgeSumFollowsTheLastChangedWord() throws Exception {
        // With no word known, the sum falls back to SS and lesson 1.
        KnowledgeModel none = db.getKnowledgeSum();
        assertEquals("SS", none.getLevel());
        assertEquals(1, none.getLessonId());

        db.setWordKnowledge(11, true);
        // The pause of over a second keeps the later marks from sharing word 11's change time, so
        // words 6 and 7 count as the latest, even if times are kept to the second.
        Thread.sleep(1100);
        db.setWordKnowledge(6, true);
        db.setWordKnowledge(7, true);
        KnowledgeModel sum = db.getKnowledgeSum();
        assertEquals("A11", sum.getLevel());
        // 40 is lesson 2's two known words out of its five.
        assertEquals(40, sum.getKnownLessonsPercent());
        assertEquals("Colores", sum.getLessonName());
        assertEquals(2, sum.getLessonId());
    }

    @Test
    public void historyKeepsTheTwentyNewestFirst() {
        // Lessons 1 to 5 in order give 22 words, indexes 0 to 21.
        List<WordModel> words = new ArrayList<WordModel>();
        for (int lesson = 1; lesson <= 5; lesson++) {
            words.addAll(db.getLessonWords(lesson, false));
        }
        for (WordModel w : words) {
            db.addHistoryWord(w);
        }
        // The newest entry checked below is still words.get(21), so this entry with id 0 does not
        // show up in the history.
        db.addHistoryWord(new WordModel(0, "not a word", "", "", ""));

        List<TableItemModel> history = db.getDictionaryHistoryWords();
        // 22 words went in and only 20 stay, newest first: index 0 is words[21] and index 19 is
        // words[2], so words[0] and words[1] fall out.
        assertEquals(20, history.size());
        assertEquals(words.get(21).getWord(), history.get(0).getWord());
        assertEquals(words.get(2).getWord(), history.get(19).getWord());
        // A history row's speaking text is the word itself.
        assertEquals(words.get(21).getWord(), history.get(0).getSpeaking());
    }

    @Test
    public void dictionarySearchFollowsTheDirectionShortestFirstAtMostTen() {
        // true searches the English side; "e" matches more than ten, so the cap applies, and the
        // shortest match, "yes", comes first.
        List<WordModel> english = db.getDictionaryWords("e", true);
        assertEquals(10, english.size());
        assertEquals("yes", english.get(0).getWord());
        for (int i = 1; i < english.size(); i++) {
            assertTrue(english.get(i - 1).getWord().length() <= english.get(i).getWord().length());
        }
        // false searches the Spanish side, yet the result still carries the English word, "red";
        // the same prefix on the English side finds nothing.
        List<WordModel> spanish = db.getDictionaryWords("roj", false);
        assertEquals(1, spanish.size());
        assertEquals("red", spanish.get(0).getWord());
        assertEquals(0, db.getDictionaryWords("roj", true).size());
    }

    @Test
    public void randomWordByLevelAndUnknownOnly() {
        // Marking words 1 to 4 known leaves "thank you" as SS's only unknown word.
        for (int id = 1; id <= 4; id++) {
            db.setWordKnowledge(id, true);
        }
        // Ten draws, because a single random pick could pass by chance.
        for (int i = 0; i < 10; i++) {
            assertEquals("thank you", db.getRandomWord("SS", true).getWord());
            assertEquals("SS", db.getRandomWord("SS", false).getLevelTag());
        }
        // A level tag with no words gives null rather than a word.
        assertNull(db.getRandomWord("C22", false));
        assertTrue(db.getRandomWord(null, false) != null);
        // 34 words minus the four marked known leave 30 unknown.
        assertEquals(30, db.countWordsByTag(null, true));
        assertEquals(1, db.countWordsByTag("SS", true));
    }

    /**
     * Each question must have three different answers with exactly one marked right, and no two
     * questions may repeat.
     */
    private static void assertQuestions(List<TestModel> tests, int size) {
        assertEquals(size, tests.size());
        Set<String> questions = new HashSet<String>();
        for (TestModel t : tests) {
            questions.add(t.getQuestion());
            Set<String> answers = new HashSet<String>();
            int correct = 0;
            for (Pair<String, Boolean> a : t.getAnswers()) {
                answers.add(a.first);
                correct += a.second ? 1 : 0;
            }
            assertEquals(3, answers.size());
            assertEquals(1, correct);
        }
        assertEquals(size, questions.size());
    }

    @Test
    public void testQuestionsHaveThreeDifferentAnswersOneOfThemRight() {
        // Repeated five times because the words and wrong answers are drawn at random.
        for (int i = 0; i < 5; i++) {
            assertQuestions(db.getTestWords(5, "SS", false), 5);
            assertQuestions(db.getForeignTestWords(5, "SS", false), 5);
        }
        // In foreign tests the right answer is Spanish: looking it up on the Spanish side must
        // give back the English question as the first hit.
        for (TestModel t : db.getForeignTestWords(4, "A11", false)) {
            for (Pair<String, Boolean> a : t.getAnswers()) {
                if (a.second) {
                    assertEquals(t.getQuestion(), db.getDictionaryWords(a.first, false).get(0).getWord());
                }
            }
        }
    }

    @Test
    public void gapTestWordsLeaveOutCommasAndBrackets() {
        List<WordModel> bec1 = db.getRandomWordsList(6, "BEC1", false);
        // Three of BEC1's four words qualify; each comes once.
        assertEquals(3, bec1.size());
        // Words with a bracket are left out of the gap list.
        for (WordModel w : bec1) {
            assertTrue(w.getWord().indexOf('(') == -1);
        }
        // Translations with a comma are left out as well.
        for (WordModel w : db.getRandomWordsList(4, "CB1", false)) {
            assertTrue(w.getTranslation().indexOf(',') == -1);
        }
        // Unknown words only, when all are known: none.
        db.setAllWordsKnowledge(5, true);
        assertEquals(0, db.getRandomWordsList(3, "BEC1", true).size());
    }
}
