/*
 * Builds and seeds the app's SQLite database of lessons, words and the links between them, reading
 * all content from XML assets through Tools and XMLParser. On first creation, onCreate makes the
 * tables and an audit trigger on the word-lesson table, then fills lessons from the lesson list
 * asset and words from every lesson file. onUpgrade drops the tables and runs onCreate again. The
 * db field is set at the start of onCreate and the seeding helpers write through it, so they need
 * onCreate to have run first. Every helper prints and swallows parse and I/O errors, so creation
 * still finishes with whatever content loaded.
 */
package pl.calsator.mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pl.calsator.mobile.models.WordModel;
import pl.calsator.mobile.tools.Tools;
import pl.calsator.mobile.tools.XMLParser;

public class DatabaseHelper extends SQLiteOpenHelper
{

	public static final String DB_LESSONS_TABLE = "Lessons";
	public static final String DB_WORDS_TABLE = "Words";
	public static final String DB_WORD_LESSON_TABLE = "WordsLessons";
	public static final String DB_TABLES_DICTIONARY_HISTORY = "DictionaryHistory";
	public static final String DB_PROGRESS = "Levels";
	public static final String KEY_UPDATE = "DoUpdate";

	public static final String KEY_VALUE = "Value";
	public static final String KEY_MEANING = "Meaning";
	public static final String KEY_ID = "Id";
	public static final String KEY_WORD_ID = "WordId";
	public static final String KEY_LESSON_ID = "LessonId";
	public static final String KEY_LEVEL_TAG = "LevelTag";
	public static final String KEY_KNOW = "Know";
	public static final String KEY_MODIFICATION_DATE = "AuditMd";
	/**
	 * KEY_LEVEL_NAME and KEY_LESSON_NAME both name the same column, Name.
	 */
	public static final String KEY_LEVEL_NAME = "Name";
	public static final String KEY_LESSON_NAME = "Name";
	public static final String KEY_TAG = "Tag";
	public static final String KEY_PHONETIC = "Phonetic";
	public static final String KEY_PRONUNCIATION = "Pronunciation";

	public static final String DB_DICTIONARY_TABLE = "Dictionary";

	/**
	 * Holds the database handed to onCreate. initLessons, initDictionary and diffInitDictionary
	 * insert through it, while updateWord takes its database as a parameter.
	 */
	private SQLiteDatabase db;
	private Context context;

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		// The schema version is always DBAdapter.DB_VERSION, whatever is passed in. Changing it runs
		// onUpgrade, which throws away all stored data, including the Know flags.
		super(context, name, null, DBAdapter.DB_VERSION);
		this.context = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// SQLiteOpenHelper calls onCreate inside its own transaction, so table creation and
		// seeding commit together. Because the helpers catch their own parse errors, one bad asset
		// does not roll back the rest.
		this.db = db;

		db.execSQL("CREATE TABLE " + DB_LESSONS_TABLE + "( " + KEY_LESSON_ID + " INTEGER PRIMARY KEY, " + KEY_LESSON_NAME + " TEXT NOT NULL )");

		// AUTOINCREMENT assigns word ids on insert, and the seeding code reads them back from
		// db.insert to build the links.
		db.execSQL("CREATE TABLE " + DB_WORDS_TABLE + "( " 
		           + KEY_WORD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				   + KEY_VALUE + " TEXT NOT NULL, " + KEY_MEANING + " TEXT NOT NULL," + KEY_PRONUNCIATION + " TEXT NOT NULL,"
				   + KEY_PHONETIC + " TEXT NOT NULL"  + " )");

		db.execSQL("CREATE TABLE " + DB_TABLES_DICTIONARY_HISTORY + "( " + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_WORD_ID
				+ " INTEGER NOT NULL" + " )");

		// The composite key lets a word belong to several lessons, but only once per lesson. Know
		// starts at 0 and AuditMd at the insert time.
		db.execSQL("CREATE TABLE " + DB_WORD_LESSON_TABLE + "( " + KEY_WORD_ID + " INTEGER NOT NULL, " + KEY_LESSON_ID + " INTEGER NOT NULL, "
				+ KEY_LEVEL_TAG + " TEXT NULL, "
				+ KEY_KNOW + " INTEGER DEFAULT 0, "
				+ 
				KEY_MODIFICATION_DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP"
				+ ", PRIMARY KEY (" + KEY_WORD_ID 
				+ "," + KEY_LESSON_ID + ")"
				+
				", FOREIGN KEY(" + KEY_WORD_ID + ") REFERENCES " + DB_WORDS_TABLE + "(" + KEY_WORD_ID + ")" + ", FOREIGN KEY(" + KEY_LESSON_ID
				+ ") REFERENCES " + DB_LESSONS_TABLE + "(" + KEY_LESSON_ID + ")" + ")");

		// keeps the modification date up to date after each update
		db.execSQL("CREATE TRIGGER audit_trigger AFTER UPDATE ON " + DB_WORD_LESSON_TABLE + " FOR EACH ROW BEGIN " + " UPDATE " + DB_WORD_LESSON_TABLE
				+ "  SET " + KEY_MODIFICATION_DATE + " = current_timestamp" + "  WHERE " + KEY_WORD_ID + " = old." + KEY_WORD_ID + ";" + "END;");

		db.execSQL("CREATE TABLE " + DB_DICTIONARY_TABLE + "( " + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_WORD_ID
				+ " INTEGER NOT NULL" + " )");

		// Lessons are loaded first, so the LessonId values written by the word links already exist
		// in Lessons.
		initLessons();

		initDictionary();

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		database.execSQL("DROP TABLE IF EXISTS " + DB_LESSONS_TABLE);
		database.execSQL("DROP TABLE IF EXISTS " + DB_WORDS_TABLE);
		database.execSQL("DROP TABLE IF EXISTS " + DB_TABLES_DICTIONARY_HISTORY);
		// Dropping WordsLessons also removes audit_trigger, which lets onCreate create the trigger
		// again without a name clash.
		database.execSQL("DROP TABLE IF EXISTS " + DB_WORD_LESSON_TABLE);
		database.execSQL("DROP TABLE IF EXISTS " + DB_DICTIONARY_TABLE);

		// Recreates every table and reseeds it from the assets, so the upgraded database holds
		// only asset content.
		onCreate(database);
	}
	
	/**
	 * Parses the given asset and takes the first model whose word id equals wordId. That model's
	 * text, meaning, phonetic and pronunciation overwrite every Words row whose Value equals word.
	 * If no model matches, nothing is written.
	 */
	private void updateWord(SQLiteDatabase database, String fileName, int wordId, String word)
	{
		try
		{
			XmlPullParser parser = Tools.getXmlPullParserFromAsset(context, fileName);
			List<WordModel> words = XMLParser.getWordsFromResources(parser);
			for(WordModel model : words)
			{
				if(model.getWordId().intValue()==wordId)
				{
					ContentValues values = new ContentValues();
					values.put(KEY_VALUE, model.getWord());
					values.put(KEY_MEANING, model.getTranslation());
					values.put(KEY_PHONETIC, model.getPhonetic());
					values.put(KEY_PRONUNCIATION, model.getPronunciation());
					// Rows are matched by their current text, not by WordId, so two rows holding
					// the same word are both rewritten.
					database.update(DB_WORDS_TABLE, values, KEY_VALUE + "=?",new String[] { word });
					break;
				}
			}
		}
		catch(XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Seeds words from a single asset named after the language id, for example 3 gives lang3.xml
	 * in the lessons folder. It does the same word and link inserts as initDictionary.
	 */
	private void diffInitDictionary(int languageid)
	{
       try
       {
          XmlPullParser parser = Tools.getXmlPullParserFromAsset(context, Tools.LESSONS_FOLDER + "/" + "lang"+languageid + ".xml");
    
          List<WordModel> words = XMLParser.getWordsFromResources(parser);
    
          for (WordModel model : words)
          {
             ContentValues values = new ContentValues();
             values.put(KEY_VALUE, model.getWord());
             values.put(KEY_MEANING, model.getTranslation());
             values.put(KEY_PHONETIC, model.getPhonetic());
             values.put(KEY_PRONUNCIATION, model.getPronunciation());

             // The id returned here becomes the WordId of the link row.
             long wordId = db.insert(DB_WORDS_TABLE, null, values);
          
             ContentValues wordLessonValues = new ContentValues();
             wordLessonValues.put(KEY_WORD_ID, wordId);
             wordLessonValues.put(KEY_LESSON_ID, model.getLessonId());
             wordLessonValues.put(KEY_LEVEL_TAG, model.getLevelTag());
             db.insert(DB_WORD_LESSON_TABLE, null, wordLessonValues);
          }
       }
       catch (XmlPullParserException e)
       {
          e.printStackTrace();
       }
       catch (IOException e)
       {
          e.printStackTrace();
       }
	}

	
	/**
	 * Loads each lesson file in turn, giving every word a fresh Words row plus a WordsLessons row
	 * that ties it to its lesson and level tag. The same word appearing in two files therefore
	 * yields two Words rows.
	 */
	private void initDictionary()
	{
		String[] files = Tools.getLessonsFiles(context);
		for (String fileName : files) {
			// The try sits inside the loop, so a file that fails to open or parse is skipped and
			// the remaining files still load. Parsing finishes before any insert, so a failed file
			// adds no rows.
			try {
						XmlPullParser parser = Tools.getXmlPullParserFromAsset(context, Tools.LESSONS_FOLDER + "/" + fileName);
				        List<WordModel> words = XMLParser.getWordsFromResources(parser);
					    
			            for (WordModel model : words)
			            {
				        ContentValues values = new ContentValues();
				        values.put(KEY_VALUE, model.getWord());
				        values.put(KEY_MEANING, model.getTranslation());
				        values.put(KEY_PHONETIC, model.getPhonetic());
				        values.put(KEY_PRONUNCIATION, model.getPronunciation());
				        
				        long wordId = db.insert(DB_WORDS_TABLE, null, values);
			
				        ContentValues wordLessonValues = new ContentValues();
				        wordLessonValues.put(KEY_WORD_ID, wordId);
				        wordLessonValues.put(KEY_LESSON_ID, model.getLessonId());
				        wordLessonValues.put(KEY_LEVEL_TAG, model.getLevelTag());
			            db.insert(DB_WORD_LESSON_TABLE, null, wordLessonValues);
			        }
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Inserts one Lessons row per id and name pair from the lesson list asset. A repeated id
	 * breaks the primary key, and SQLiteDatabase.insert reports that by returning -1 rather than
	 * throwing. The result is ignored, so the first name for an id is kept.
	 */
	private void initLessons()
	{

		try
		{
			XmlPullParser parser = Tools.getXmlPullParserFromAsset(context, Tools.LESSONS_LIST_FILE);

			List<Pair<Integer, String>> lessons = XMLParser.getLessonsFromResources(parser);

			for (Pair<Integer, String> lesson : lessons)
			{
				ContentValues values = new ContentValues();
				values.put(KEY_LESSON_ID, lesson.first);
				values.put(KEY_LESSON_NAME, lesson.second);
				db.insert(DB_LESSONS_TABLE, null, values);
			}

		} catch (XmlPullParserException e)
		{

			e.printStackTrace();
		} catch (IOException e)
		{

			e.printStackTrace();
		}
	}

}
