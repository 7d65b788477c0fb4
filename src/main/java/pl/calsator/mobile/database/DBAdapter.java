/*
 * Wraps the app's SQLite file for lessons, words and dictionary history, running raw SQL and
 * mapping the rows into model objects. Callers create an adapter with a Context, call open(), make
 * their queries, then call close(). Every query uses the db handle that open() sets. Known or
 * unknown words are kept as a 0/1 Know column in WordsLessons. Progress counts, random word picks
 * and multiple-choice tests are all built from that column. Tests and random lists come from
 * repeated getRandomWord draws, with distractors supplied by getRandomWordFromLesson.
 */
package pl.calsator.mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.calsator.mobile.enums.LevelOfCompletion;
import pl.calsator.mobile.models.KnowledgeModel;
import pl.calsator.mobile.models.LessonModel;
import pl.calsator.mobile.models.LessonsListModel;
import pl.calsator.mobile.models.TableItemModel;
import pl.calsator.mobile.models.TestModel;
import pl.calsator.mobile.models.WordModel;

public class DBAdapter {

    public static final int DB_VERSION = 21;
    private static final String DB_NAME = "database.db";
    private Context context;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    public DBAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Must be called before any query, because db is set only here. The file lives in the app's
     * private files directory. If a writable handle fails with SQLException, it falls back to a
     * readable handle, in which case the update and insert methods would run against a read-only
     * database.
     */
    public DBAdapter open() {
        dbHelper = new DatabaseHelper(context, context.getFilesDir().getAbsolutePath() + "/" + DB_NAME, null, DB_VERSION);
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLException ex) {
            db = dbHelper.getReadableDatabase();
        }
        return this;
    }

    /**
     * Closes the helper, which owns the db handle. Calling it before open() would dereference a
     * null helper.
     */
    public void close() {
        dbHelper.close();
    }

    public ArrayList<LessonsListModel> getLessonsByLevel(String level) {

        ArrayList<LessonsListModel> list = new ArrayList<LessonsListModel>();

        // The LEFT JOIN with group by gives one row per lesson, with its number of words and the
        // sum of its Know flags. When a level is given, the WHERE on b.LevelTag drops lessons that
        // have no word at that level. The level is passed as a bound argument rather than joined
        // into the SQL.
        String query = "SELECT DISTINCT a.LessonId,a.Name,count(WordId) Words, sum(Know) Know FROM Lessons"
                + " a LEFT JOIN WordsLessons b ON a.LessonId=b.LessonId"
                + (level == null ? "" : " WHERE b.LevelTag=?")
                + " group by a.LessonId";
        Cursor cursor = db.rawQuery(query, level == null ? null : new String[]{level});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int totalWords = cursor.getInt(cursor.getColumnIndex("Words"));
                    int knownWords = cursor.getInt(cursor.getColumnIndex("Know"));
                    // For example, 10 words with 4 known gives IN_PROGRESS, 4 and 10.
                    LessonsListModel lessonsListModel = new LessonsListModel(
                            cursor.getInt(cursor.getColumnIndex("LessonId")),
                            cursor.getString(cursor.getColumnIndex("Name")),
                            getLessonCopletion(totalWords, knownWords),
                            knownWords,
                            totalWords
                    );
                    list.add(lessonsListModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * These defaults, with lesson id 1 and 0 percent, are returned unchanged when no word is
     * marked known, because the query then yields no row.
     */
    public KnowledgeModel getKnowledgeSum() {
        KnowledgeModel knowledgeModel = new KnowledgeModel(0, "SS", "Basicos");
        knowledgeModel.setLessonId(1);
        // One row per level with its count of known words. The first row after ordering by AuditMd
        // descending picks the level and lesson that the summary reports.
        String sumByLessonLevel = "select count(LevelTag) SUM,LevelTag, Name, WordsLessons.LessonId" +
                " from WordsLessons left join Lessons on WordsLessons.LessonId = Lessons.LessonId" +
                " where Know = 1 group by LevelTag order by AuditMd desc;";
        Cursor cursor = db.rawQuery(sumByLessonLevel, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int categorySum = countWordsByTag(cursor.getString(cursor.getColumnIndex("LevelTag")), false);
                // The percentage is known words over all tagged words of that level, then
                // truncated. For example, 30 known out of 120 gives 30 * 100.0 / 120 = 25.0, which
                // becomes 25.
                knowledgeModel.setKnownLessonsPercent((int) (cursor.getInt(cursor.getColumnIndex("SUM")) * 100.0 / categorySum));
                knowledgeModel.setLevel(cursor.getString(cursor.getColumnIndex("LevelTag")));
                knowledgeModel.setLessonName(cursor.getString(cursor.getColumnIndex("Name")));
                knowledgeModel.setLessonId(cursor.getInt(cursor.getColumnIndex("LessonId")));
            }
            cursor.close();
        }
        return knowledgeModel;
    }

    /**
     * Same grouping as getKnowledgeSum, but it keeps every level. Levels without any known word
     * produce no row and so are absent from the list rather than present at 0.
     */
    public ArrayList<Pair<String, Integer>> getKnowledgeSumByLevel() {
        ArrayList<Pair<String, Integer>> list = new ArrayList<Pair<String, Integer>>();
        String sumByLessonLevel = "select count(LevelTag) SUM,LevelTag, Name, WordsLessons.LessonId" +
                " from WordsLessons left join Lessons on WordsLessons.LessonId = Lessons.LessonId" +
                " where Know = 1 group by LevelTag;";
        Cursor cursor = db.rawQuery(sumByLessonLevel, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int categorySum = countWordsByTag(cursor.getString(cursor.getColumnIndex("LevelTag")), false);
                    list.add(new Pair(cursor.getString(cursor.getColumnIndex("LevelTag")), (int) (cursor.getInt(cursor.getColumnIndex("SUM")) * 100.0 / categorySum)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Counts the distinct level tags. count(distinct) ignores NULL, so untagged rows do not add a
     * level.
     */
    public int countLevels() {
        String sumByLessonLevel = "select count(distinct LevelTag) from WordsLessons";
        Cursor cursor = db.rawQuery(sumByLessonLevel, null);
        if (cursor != null) {
            // Read before closing, so the cursor is not left open on return.
            int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            cursor.close();
            return count;
        }
        return 0;
    }

    /**
     * A null level counts every tagged row. With selectUnknowOnly set, it counts only rows whose
     * Know is 0.
     */
    public int countWordsByTag(String level, Boolean selectUnknowOnly) {
        String query = "select count(*) from WordsLessons where "
                + (level == null ? "LevelTag is not null" : "LevelTag=?")
                + (selectUnknowOnly ? " AND Know=0" : "");
        Cursor cursor = db.rawQuery(query, level == null ? null : new String[]{level});
        if (cursor != null) {
            // Read before closing, so the cursor is not left open on return.
            int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            cursor.close();
            return count;
        }
        return 0;
    }

    public int countWords() {
        String query = "select count(*) from WordsLessons";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            // Read before closing, so the cursor is not left open on return.
            int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            cursor.close();
            return count;
        }
        return 0;
    }

    /**
     * For example, with total 10: known 10 gives diff 0, which is COMPLETED. Known 4 gives diff 6,
     * which is IN_PROGRESS. Known 0 gives diff 10, which is not below total and so is NOT_STARTED.
     * A lesson with 0 words has diff 0 and counts as COMPLETED.
     */
    public LevelOfCompletion getLessonCopletion(int total, int words_known) {
        int diff = total - words_known;
        if (diff == 0) return LevelOfCompletion.COMPLETED;
        else if (diff > 0 && diff < total) return LevelOfCompletion.IN_PROGRESS;
        else return LevelOfCompletion.NOT_STARTED;
    }

    /**
     * Returns the lesson's words in query order, each carrying its level tag and Know flag from
     * WordsLessons. The list is empty when nothing matches.
     */
    public ArrayList<WordModel> getLessonWords(Integer lessonId, Boolean selectOnlyUnknow) {

        ArrayList<WordModel> list = new ArrayList<WordModel>();
        String query = "SELECT * FROM WordsLessons a left join Words b "
                + "on a.WordId = b.WordId "
                + "where LessonId=?" + (selectOnlyUnknow ? "AND a.Know=0" : "");
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(lessonId)});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    WordModel word = new WordModel(
                            cursor.getInt(cursor.getColumnIndex("WordId")),
                            cursor.getInt(cursor.getColumnIndex("LessonId")),
                            cursor.getString(cursor.getColumnIndex("Value")),
                            cursor.getString(cursor.getColumnIndex("Pronunciation")),
                            cursor.getString(cursor.getColumnIndex("Phonetic")),
                            cursor.getString(cursor.getColumnIndex("Meaning")),
                            cursor.getString(cursor.getColumnIndex("LevelTag")),
                            cursor.getInt(cursor.getColumnIndex("Know")) == 1
                    );
                    list.add(word);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns null when no lesson has the id.
     */
    public LessonModel getLessonById(int lessonId) {
        LessonModel lesson = null;
        Cursor cursor = db.rawQuery("SELECT * FROM Lessons WHERE LessonId=?", new String[]{String.valueOf(lessonId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                lesson = new LessonModel(
                        cursor.getInt(cursor.getColumnIndex("LessonId")),
                        cursor.getString(cursor.getColumnIndex("Name"))
                );
            }
            cursor.close();
        }
        return lesson;
    }

    /**
     * Updates every WordsLessons row with this WordId, so a word that appears in several lessons
     * changes in all of them.
     */
    public void setWordKnowledge(int wordId, Boolean setKnow) {
        ContentValues value = new ContentValues();
        value.put("Know", setKnow ? 1 : 0);
        db.update("WordsLessons", value, "WordId=?", new String[]{String.valueOf(wordId)});
    }

    /**
     * Marks every word of one lesson in a single update statement.
     */
    public void setAllWordsKnowledge(int lessonId, Boolean setKnow) {
        ContentValues value = new ContentValues();
        value.put("Know", setKnow ? 1 : 0);
        db.update("WordsLessons", value, "LessonId=?", new String[]{String.valueOf(lessonId)});
    }

    /**
     * A null level, like "ALL", matches any tagged word. Returns null when no row matches.
     */
    public WordModel getRandomWord(String level, Boolean selectOnlyUnknow) {
        WordModel word = null;
        // SQLite's ORDER BY RANDOM() LIMIT 1 shuffles the matching rows and keeps one. Each call
        // is an independent draw, so repeated calls can return the same word.
        String query = "SELECT * FROM WordsLessons a left join Words b"
                + " on a.WordId = b.WordId"
                + " WHERE " + (level == null || level.equals("ALL") ? "LevelTag is not null" : "LevelTag=?")
                + (selectOnlyUnknow ? " AND a.Know=0" : "")
                + " ORDER BY RANDOM() LIMIT 1";
        Cursor cursor = db.rawQuery(query, level == null || level.equals("ALL") ? null : new String[]{level});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                word = new WordModel(
                        cursor.getInt(cursor.getColumnIndex("WordId")),
                        cursor.getInt(cursor.getColumnIndex("LessonId")),
                        cursor.getString(cursor.getColumnIndex("Value")),
                        cursor.getString(cursor.getColumnIndex("Pronunciation")),
                        cursor.getString(cursor.getColumnIndex("Phonetic")),
                        cursor.getString(cursor.getColumnIndex("Meaning")),
                        cursor.getString(cursor.getColumnIndex("LevelTag")),
                        cursor.getInt(cursor.getColumnIndex("Know")) == 1
                );
            }
            cursor.close();
        }
        return word;
    }

    /**
     * Picks a random word of the lesson whose Value is not in notIN. It returns null when the
     * lesson has no other word left.
     */
    public WordModel getRandomWordFromLesson(int lessonId, String[] notIN) {
        WordModel word = null;
        String filter = "";
        // First argument is the lesson id, the rest are the excluded words
        String[] args = new String[notIN.length + 1];
        args[0] = String.valueOf(lessonId);
        for(int i = 0; i < notIN.length; i++) {
            filter += "?,";
            args[i + 1] = String.valueOf(notIN[i]);
        }
        // Each excluded word adds "?," so the last comma is cut off. For example, two exclusions
        // give "?,?," of length 4, substring(0, 3) gives "?,?", and args become [lessonId, w1,
        // w2].
        int len = filter.length();
        String query = "SELECT * FROM WordsLessons a left join Words b "
                + "on a.WordId = b.WordId "
                + "where LessonId=?  "
                + "AND b.Value NOT IN (" + filter.substring(0,len - 1) + ") "
                + "ORDER BY RANDOM() LIMIT 1";
        Cursor cursor = db.rawQuery(query, args);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                word = new WordModel(
                        cursor.getInt(cursor.getColumnIndex("WordId")),
                        cursor.getInt(cursor.getColumnIndex("LessonId")),
                        cursor.getString(cursor.getColumnIndex("Value")),
                        cursor.getString(cursor.getColumnIndex("Pronunciation")),
                        cursor.getString(cursor.getColumnIndex("Phonetic")),
                        cursor.getString(cursor.getColumnIndex("Meaning")),
                        cursor.getString(cursor.getColumnIndex("LevelTag")),
                        cursor.getInt(cursor.getColumnIndex("Know")) == 1
                );
            }
            cursor.close();
        }
        return word;
    }

    /**
     * The flag chooses whether the search runs on the Value column or the Meaning column. Results
     * are at most 10, shortest first, so closer matches come before longer words that merely
     * contain the text.
     */
    public ArrayList<WordModel> getDictionaryWords(String request, boolean fromEmgToEng) {
        ArrayList<WordModel> list = new ArrayList<WordModel>();
        String query = "SELECT * FROM Words WHERE "
                + (fromEmgToEng ? "Value" : "Meaning")
                + " LIKE ? ORDER BY LENGTH("
                + (fromEmgToEng ? "Value" : "Meaning") + ") ASC LIMIT 10";
        // The wildcards are added around the bound argument, so the text matches anywhere in the
        // column.
        Cursor cursor = db.rawQuery(query, new String[]{"%" + request + "%"});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    WordModel word = new WordModel(
                            cursor.getInt(cursor.getColumnIndex("WordId")),
                            cursor.getString(cursor.getColumnIndex("Value")),
                            cursor.getString(cursor.getColumnIndex("Pronunciation")),
                            cursor.getString(cursor.getColumnIndex("Phonetic")),
                            cursor.getString(cursor.getColumnIndex("Meaning"))
                    );
                    list.add(word);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Newest first, because Dictionary.Id grows with each insert. Value is passed twice to
     * TableItemModel.
     */
    public ArrayList<TableItemModel> getDictionaryHistoryWords() {
        ArrayList<TableItemModel> list = new ArrayList<TableItemModel>();
        String query = "SELECT Value, Meaning FROM Words JOIN Dictionary ON Words.WordId = Dictionary.WordId ORDER BY Dictionary.Id DESC";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    TableItemModel word = new TableItemModel(
                            cursor.getString(cursor.getColumnIndex("Value")),
                            cursor.getString(cursor.getColumnIndex("Meaning")),
                            cursor.getString(cursor.getColumnIndex("Value"))
                    );
                    list.add(word);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * The word is looked up by exact Value. It is recorded only when that lookup finds an id above
     * 0, so unknown words leave the history unchanged.
     */
    public void addHistoryWord(WordModel word) {
        int id = 0;
        Cursor cursorExist = db.query(
                "Words",
                new String[]{"WordId"},
                "Value=?",
                new String[]{word.getWord()},
                null,
                null,
                null,
                null);
        if (cursorExist != null && cursorExist.moveToFirst()) {
            id = cursorExist.getInt(cursorExist.getColumnIndex("WordId"));
        }
        if (cursorExist != null) cursorExist.close();
        if (id > 0) {
            ContentValues value = new ContentValues();
            value.put("WordId", id);
            db.insert("Dictionary", null, value);
        }
        // Trims the history to 20 entries. Since each call adds at most one row, removing one
        // oldest row when the count reaches 21 keeps the cap.
        if (countDictionaryHistoryWords() > 20) {
            removeDictionaryHistoryLastWord();
        }
    }

    public int countDictionaryHistoryWords() {
        int count = 0;
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM Dictionary", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    public void removeDictionaryHistoryLastWord() {
        // The smallest Id is the oldest entry, the reverse of the order that
        // getDictionaryHistoryWords shows.
        db.execSQL("DELETE FROM Dictionary WHERE Id = (SELECT MIN(Id) FROM Dictionary)");
    }

    public List<TestModel> getTestWords(int size, String level, Boolean selectOnlyUnknow) {
        List<TestModel> tests = new ArrayList<TestModel>();
        // Repeated draws of a word id are dropped. The loop ends only once size distinct words
        // have been drawn, so size must not exceed the number of matching words.
        Set<WordModel> set = new HashSet<WordModel>();
        while (set.size() < size) {
            set.add(getRandomWord(level, selectOnlyUnknow));
        }
        for (WordModel w : set) {
            // The prompt is the translation and the correct answer is the word. Both distractors
            // come from the same lesson: a2 excludes the answer, and a3 excludes both the answer
            // and a2, so the three choices differ.
            TestModel testModel = new TestModel(w.getTranslation());
            String a2 = getRandomWordFromLesson(w.getLessonId(), new String[]{w.getWord()}).getWord();
            String a3 = getRandomWordFromLesson(w.getLessonId(), new String[]{w.getWord(), a2}).getWord();
            testModel.addAnswer(w.getWord(), true);
            testModel.addAnswer(a2, false);
            testModel.addAnswer(a3, false);
            // The answers are shuffled after being added in a fixed order, so the correct one is
            // not always first.
            testModel.randomizeAnswers();
            tests.add(testModel);
        }
        return tests;
    }

    /**
     * This mirrors getTestWords with the directions swapped. The prompt is the word and the
     * choices are translations.
     */
    public List<TestModel> getForeignTestWords(int size, String level, Boolean selectOnlyUnknow) {
        List<TestModel> tests = new ArrayList<TestModel>();
        Set<WordModel> set = new HashSet<WordModel>();
        while (set.size() < size) {
            set.add(getRandomWord(level, selectOnlyUnknow));
        }
        for (WordModel w : set) {
            TestModel testModel = new TestModel(w.getWord());
            // Here the wrong answers are translations of other words from the same lesson. a3
            // excludes a2's word, since notIN holds word values, not translations.
            WordModel w2 = getRandomWordFromLesson(w.getLessonId(), new String[]{w.getWord()});
            String a2 = w2.getTranslation();
            String a3 = getRandomWordFromLesson(w.getLessonId(), new String[]{w.getWord(), w2.getWord()}).getTranslation();
            testModel.addAnswer(w.getTranslation(), true);
            testModel.addAnswer(a2, false);
            testModel.addAnswer(a3, false);
            testModel.randomizeAnswers();
            tests.add(testModel);
        }
        return tests;
    }

    /**
     * Unlike the test builders, this may return fewer than size words. It does so when no word
     * matches, or when too many draws are rejected.
     */
    public List<WordModel> getRandomWordsList(int size, String level, Boolean selectOnlyUnknow) {
        Set<WordModel> set = new HashSet<WordModel>();
        List<WordModel> returnList = new ArrayList<WordModel>();
        int failCnt = 0;
        while (set.size() < size) {
            WordModel newWord = getRandomWord(level, selectOnlyUnknow);
            // No matching word at all, e.g. only unknown words asked for and all are known.
            if (newWord == null) break;
            // Words are rejected if either side contains '(' or ','. Only rejections count toward
            // the limit. For example, with size 5 the loop stops after 51 rejected draws.
            if (newWord.getWord().indexOf('(') == -1 && newWord.getTranslation().indexOf('(') == -1
                    && newWord.getWord().indexOf(',') == -1 && newWord.getTranslation().indexOf(',') == -1) {
                set.add(newWord);
            } else {
                failCnt++;
            }
            // Avoid an infinite loop
            if (failCnt > size * 10) break;
        }
        // The set is copied into a list, so the order follows HashSet iteration rather than draw
        // order.
        for (WordModel word : set) {
            returnList.add(word);
        }
        return returnList;
    }

}
