/*
 * Gathers static helpers shared across the app: names of asset folders and list files, listing an
 * asset folder, opening an asset as a namespace-aware XmlPullParser, reading and toggling settings
 * in the default SharedPreferences, and getting the last known network location. Each preference
 * helper opens the default preferences itself, so none keeps state between calls. The getter and
 * toggle for one key use the same default, so they agree on a fresh install.
 */
package pl.calsator.mobile.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Tools {

	public static final String TABLES_FOLDER = "tables";
	public static final String GRAMMAR_FOLDER = "grammar";
	public static final String VERBS_FOLDER = "verbs"; 
	public static final String LESSONS_FOLDER = "lessons";

	public static final String TABLES_LIST_FILE = "tables.xml";
	public static final String GRAMMAR_LIST_FILE = "grammar.xml";
	public static final String VERBS_LIST_FILE = "verbs.xml";
	public static final String LESSONS_LIST_FILE = "lessons.xml"; 
	
	public static final String CONTEST_FILE = "contest.xml";

	public static String[] getLessonsFiles(Context context) {
		return listFiles(context, LESSONS_FOLDER);
	}

	/**
	 * Returns the entry names under dir in the assets; on an IOException the trace is printed and
	 * null is returned, so callers must handle null as well as an empty array.
	 */
	private static String[] listFiles(Context context, String dir) {
		AssetManager manager = context.getResources().getAssets();

		String[] files = null;

		try {
			files = manager.list(dir);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return files;
	}
	
	public static XmlPullParser getXmlPullParserFromAsset(Context context, String file) throws XmlPullParserException, IOException {
		
		// The asset is read whole and closed, so the parser reads from memory.
		InputStream is = context.getResources().getAssets().open(file);		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies in 4096-byte chunks until read returns -1, giving an in-memory copy so the asset
		// stream can be closed before parsing starts.
		for (int n; (n = is.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
		is.close();
		XmlPullParserFactory xmlFactoryObject =	XmlPullParserFactory.newInstance();
		xmlFactoryObject.setNamespaceAware(true);
		XmlPullParser parser = xmlFactoryObject.newPullParser();
		
		// The parser is told the bytes are UTF-8.
		parser.setInput(new ByteArrayInputStream(bytes.toByteArray()), "UTF-8");
		
		return parser;
	}
	
	/**
	 * Both overloads read the same key with default true, so they return the same value for the
	 * same preferences.
	 */
	public static Boolean showWordOfTheDay(Activity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		return prefs.getBoolean("wotd_show", true);
	}
	
	public static Boolean showWordOfTheDay(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		return prefs.getBoolean("wotd_show", true);
	}
	
	public static String getWordOfTheDayCategory(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		return prefs.getString("wotd_category", "ALL");
	}
	
	public static Pair<Integer, Integer> getWordOfTheDayTime(Activity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		// The stored value is expected as hour:minute; the default "10:00" splits into ["10",
		// "00"] and gives the pair (10, 0). A value without a colon leaves parts with one entry so
		// parts[1] throws, and non-digits make parseInt throw.
		String hourAndMinute = prefs.getString("wotd_hour", "10:00");
		String[] parts = hourAndMinute.split(":");
		
		return new Pair<Integer, Integer>(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
	}

	public static Boolean showTraslation(Activity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		return prefs.getBoolean("translation_check", false);
	}	
	
	public static Boolean showKnownWords(Activity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		return prefs.getBoolean("random_only_unknown", false);
	}
	
	public static Boolean showTestKnownWords(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		return prefs.getBoolean("test_only_unknown", false);
	}
	
	public static Boolean showStartDialog(Activity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		return prefs.getBoolean("show_start_dialog", true);
	}
	
	public static Boolean showDictionaryHelp(Activity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		return prefs.getBoolean("show_dictionary_help", true);
	}
	
	public static Boolean nativeShow(Activity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		return prefs.getBoolean("change_words", true);
	}

	/**
	 * Reads change_words with the same default as nativeShow and stores the opposite, so on a
	 * fresh install the first call writes false. The returned Boolean is commit's success flag,
	 * not the new setting.
	 */
	public static Boolean changeNative(Activity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		Boolean value = prefs.getBoolean("change_words", true);

		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putBoolean("change_words", !value);

		return mEditor.commit();
	}
	
	public static Boolean getDictionaryLang(Activity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		return prefs.getBoolean("change_lang", false);
	}

	/**
	 * Reads with getDictionaryLang's default, so the first call on a fresh install writes true.
	 */
	public static Boolean changeDictionaryLang(Activity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		Boolean value = prefs.getBoolean("change_lang", false);

		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putBoolean("change_lang", !value);

		// Like changeNative, this returns whether the write succeeded, not the new value.
		return mEditor.commit();
	}
	
	public static Location getLastKnownLocation(Activity activity) {

		LocationManager mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

		// Returns null when there is no location service or coarse location permission is not
		// granted; otherwise it asks only the network provider, which can itself have no last
		// location.
		if((mLocationManager != null) &&
				(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
						== PackageManager.PERMISSION_GRANTED)) {
			return mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		return null;
	}

}
