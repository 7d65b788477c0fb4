/*
 * Converts the event stream of an XmlPullParser into the app's models and strings. Most public
 * methods scan the whole document: they start from a dummy event -1, call next until END_DOCUMENT,
 * and act only on START_TAG events with a chosen name, reading attributes or element text.
 * getHtmlContent instead walks the children of the element the parser is on and stops at the first
 * END_TAG at that level. readLine and skip leave the parser on the end tag of the element they
 * started on, and readText does so for text-only or empty elements, which is what lets the loops
 * continue.
 */
package pl.calsator.mobile.tools;

import android.util.Log;
import android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pl.calsator.mobile.enums.FileType;
import pl.calsator.mobile.models.FileModel;
import pl.calsator.mobile.models.TableItemModel;
import pl.calsator.mobile.models.WordModel;

public class XMLParser {

	public static final String XML_TAG_ROOT_BLOCK = "Data";
	public static final String XML_TAG_LESSONS = "lessons";
	public static final String XML_TAG_LESSON = "lesson";
	public static final String XML_TAG_FILES = "files";
	public static final String XML_TAG_FILE = "file";
	public static final String XML_TAG_WORDS = "word";
	public static final String XML_TAG_WHEN = "when";
	public static final String XML_TAG_TABLE = "tablica";
	public static final String XML_TAG_TITLE = "title";
	public static final String XML_TAG_CONTENT = "content";
	public static final String XML_TAG_MEANING = "meaning";
	public static final String XML_TAG_SAMPLE = "sample";
	public static final String XML_TAG_UPDATE = "update";

	public static final String XML_TAG_ATTRIBUTE_VALUE = "value";
	public static final String XML_TAG_ATTRIBUTE_OLDVALUE = "oldValue";
	public static final String XML_TAG_ATTRIBUTE_ID = "id";
	public static final String XML_TAG_ATTRIBUTE_LESSON = "lesson";
	public static final String XML_TAG_ATTRIBUTE_PRONUNCATION = "pronunciation";
	public static final String XML_TAG_ATTRIBUTE_LEVEL = "level";
	public static final String XML_TAG_ATTRIBUTE_MEANING = "meaning";
	public static final String XML_TAG_ATTRIBUTE_NAME = "name";
	public static final String XML_TAG_ATTRIBUTE_TYPE = "type";
	public static final String XML_TAG_ATTRIBUTE_TITLE = "title";
	
	
	public static List<WordModel> getWordsFromResources(XmlPullParser parser) 
			throws XmlPullParserException, IOException {

		List<WordModel> words = new ArrayList<WordModel>();

		// -1 matches no event type, so the first pass only calls next and the START_DOCUMENT state
		// is never examined.
		int eventType = -1;

		// Sprawdz najpierw, czy nie doszlismy do konca XML.
		while(eventType != XmlPullParser.END_DOCUMENT) {
			if(eventType == XmlPullParser.START_TAG) {
				// Sprawdzamy, czy doszlismy do slow, ktore wystepuja w aktualnie zaladowanym pliku XML.
				if(parser.getName().equals(XML_TAG_LESSONS)) {
					String id = parser.getAttributeValue(null, XML_TAG_ATTRIBUTE_ID);
					String value = parser.getAttributeValue(null, XML_TAG_ATTRIBUTE_VALUE);
					String meaning = parser.getAttributeValue(null, XML_TAG_ATTRIBUTE_MEANING);
					String pronunciation = parser.getAttributeValue(null, XML_TAG_ATTRIBUTE_PRONUNCATION);
					String level = parser.getAttributeValue(null, XML_TAG_ATTRIBUTE_LEVEL);
					String lesson = parser.getAttributeValue(null, XML_TAG_ATTRIBUTE_LESSON);

					Log.d("WORD", value);
					Log.d("WORD_LEVEL", level);
					
					words.add(new WordModel(Integer.parseInt(id),
											Integer.parseInt(lesson), value,
											pronunciation,
											pronunciation, meaning,
											level, false));

				}
			}

			// Po zapisaniu wszystkich elementow, przechodzimy do nastepnego elementu.
			eventType = parser.next();
		}

		return words;
	}

	//For lessons
	public static List<Pair<Integer, String>> getLessonsFromResources(XmlPullParser parser) 
			throws XmlPullParserException, IOException {
		
		List<Pair<Integer, String>> lessons = new ArrayList<Pair<Integer, String>>();

		//Sprawdz najpierw, czy nie doszlismy do konca XML.
		int eventType = -1;
		while(eventType != XmlPullParser.END_DOCUMENT) {
			if(eventType == XmlPullParser.START_TAG) {
				// Sprawdzamy, czy doszlismy do lekcji.
				if(parser.getName().equals(XML_TAG_LESSON)) {
					int id = Integer.parseInt(parser.getAttributeValue(null, XML_TAG_ATTRIBUTE_ID));
					// The lesson's text comes from an attribute also called "lesson" on the same
					// element; only id is parsed as an integer.
					String value = parser.getAttributeValue(null, XML_TAG_LESSON);
					
					// Dodaj ja do listy lekcji.
					lessons.add(new Pair<Integer, String>(id, value));
				}
			}

			// Po zapisaniu wszystkich elementow, przechodzimy do nastepnego elementu.
			eventType = parser.next();
		}

		return lessons;
	}

	public static List<FileModel> getFilesFromResources(XmlPullParser parser) throws XmlPullParserException, IOException {

		List<FileModel> files = new ArrayList<FileModel>();

		int eventType = -1;

		// Sprawdz najpierw, czy nie doszlismy do konca XML.
		while(eventType != XmlPullParser.END_DOCUMENT) {
			if(eventType == XmlPullParser.START_TAG) {
				// Sprawdzamy, czy doszlismy do plikow.
				if(parser.getName().equals(XML_TAG_FILE)) {
					FileType fileType = FileType.UNKNOWN;
					// The type attribute must be present because equals is called on it; a value
					// matching none of the three FileType types leaves UNKNOWN.
					String type = parser.getAttributeValue(null, XML_TAG_ATTRIBUTE_TYPE);

					if(type.equals(FileType.HTML_CONTENT.getType())) {
						fileType = FileType.HTML_CONTENT;
					}                
					if(type.equals(FileType.LIST_CONTENT.getType())) {
						fileType = FileType.LIST_CONTENT;
					}
					if(type.equals(FileType.PAGES.getType())) {
						fileType = FileType.PAGES;
					}

					files.add(new FileModel(parser.getAttributeValue(null, XML_TAG_ATTRIBUTE_NAME),
											parser.getAttributeValue(null, XML_TAG_ATTRIBUTE_TITLE),
											parser.getAttributeValue(null, XML_TAG_ATTRIBUTE_MEANING),
											fileType));
				}                
			}

			// Po zapisaniu wszystkich elementow, przechodzimy do nastepnego elementu.
			eventType = parser.next();
		}

		return files;
	}

	public static String getVerbHtml(XmlPullParser parser) throws XmlPullParserException, IOException {

		String xmlText = "";
		int eventType = -1;

		// Sprawdz najpierw, czy nie doszlismy do konca XML.
		while(eventType != XmlPullParser.END_DOCUMENT) {
			if(eventType == XmlPullParser.START_TAG) {
				// Sprawdzamy, czy doszlismy do znacznika when.
				if(parser.getName().equals(XML_TAG_WHEN)) {
					// The text of every when element is appended in document order, with no
					// separator between pieces.
					String content = readText(parser);

					xmlText += content;
				}                
			}

			// Po zapisaniu wszystkich elementow, przechodzimy do nastepnego elementu.
			eventType = parser.next();
		}

		return xmlText;
	}

	public static String getHtmlContent(XmlPullParser parser) throws XmlPullParserException, IOException {
		// The loop walks the current element's children: readText and skip leave the parser on
		// each child's end tag, so the first END_TAG that next returns is the parent's own. The
		// first tablica child's text is returned at once; other children are skipped whole, and ""
		// means none was found.
		while(parser.next() != XmlPullParser.END_TAG) {

			// Sprawdzamy, czy doszlismy do naszego fragmentu z html.
			if(parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			// Starts by looking for the entry tag
			if (name.equals(XML_TAG_TABLE)) {                            
				// require only confirms the START_TAG tablica position the name check already
				// established before readText takes its text.
				parser.require(XmlPullParser.START_TAG, null, XML_TAG_TABLE);
				return readText(parser);
			} else {
				skip(parser);
			}
		}  

		return "";
	}

	public static List<TableItemModel> getListContent(XmlPullParser parser) throws XmlPullParserException, IOException {

		List<TableItemModel> list = new ArrayList<TableItemModel>();
		int eventType = -1;

		// Sprawdz najpierw, czy nie doszlismy do konca XML.
		while(eventType != XmlPullParser.END_DOCUMENT) {
			if(eventType == XmlPullParser.START_TAG) {
				// Sprawdzamy, czy doszlismy do slow.
				if(parser.getName().equals(XML_TAG_WORDS)) {
					String word = parser.getAttributeValue(null, XML_TAG_ATTRIBUTE_VALUE);
					// readLine returns the meaning at index 0 followed by the samples; for <word
					// value="x"><meaning>m</meaning><sample>s1</sample><sample>s2</sample></word>
					// it gives ["m", "s1", "s2"], so meaning is "m" and after remove(0) the list
					// passed on is ["s1", "s2"].
					ArrayList<String> meanings = readLine(parser);
					String meaning = meanings.get(0);

					meanings.remove(0);

					list.add(new TableItemModel(word, meaning, meanings));
				}                
			}

			// Po zapisaniu wszystkich elementow, przechodzimy do nastepnego elementu.
			eventType = parser.next();
		}

		return list;
	}

	public static Pair<String, String> getDialogContent(XmlPullParser parser) throws XmlPullParserException, IOException {

		String title = "";
		String content = "";
		int eventType = -1;

		// Sprawdz najpierw, czy nie doszlismy do konca XML.
		while(eventType != XmlPullParser.END_DOCUMENT) {
			// Every title and content element overwrites the previous value, so the last of each
			// wins; a missing one stays "".
			if(eventType == XmlPullParser.START_TAG) {

				String name = parser.getName();

				// Sprawdzamy, czy doszlismy do tytulu lub tresci.
				if(name.equals(XML_TAG_TITLE)) {
					title = readText(parser);
				}  
				if(name.equals(XML_TAG_CONTENT)) {
					content = readText(parser);
				}  
			}                

			// Po zapisaniu wszystkich elementow, przechodzimy do nastepnego elementu.
			eventType = parser.next();
		}

		return new Pair<String, String>(title, content);
	}

	private static ArrayList<String> readLine(XmlPullParser parser) throws XmlPullParserException, IOException {

		parser.require(XmlPullParser.START_TAG, null, XML_TAG_WORDS);

		ArrayList<String> results = new ArrayList<String>();
		// Slot 0 is reserved for the meaning, so set(0) puts it first whatever its position among
		// the samples; with no meaning element the slot stays "", and a second meaning replaces
		// the first.
		results.add("");

		while(parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			// Starts by looking for the entry tag
			if (name.equals(XML_TAG_MEANING)) {
				results.set(0, readMeaning(parser));
			} else if (name.equals(XML_TAG_SAMPLE)) {
				results.add(readSample(parser));
			} else {
				skip(parser);
			}
		}

		return results;
	}

	private static String readMeaning(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, XML_TAG_MEANING);
		return readText(parser);
	}

	private static String readSample(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, XML_TAG_SAMPLE);
		return readText(parser);
	}

	private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		String result = "";
		// The next event is kept only when it is TEXT, and nextTag then moves to the closing tag;
		// an empty element yields END_TAG here, so "" is returned with the parser already on the
		// end tag.
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}

	private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {

	    if (parser.getEventType() != XmlPullParser.START_TAG) {
	        throw new IllegalStateException();
	    }
	    // Counts depth from the start tag just seen: for <a><b/></a> starting on a, <b> raises it
	    // to 2, </b> drops it to 1 and </a> to 0, leaving the parser on </a>. Text and other
	    // events leave the depth unchanged.
	    int depth = 1;
	    while (depth != 0) {
	        switch (parser.next()) {
	        case XmlPullParser.END_TAG:
	            depth--;
	            break;
	        case XmlPullParser.START_TAG:
	            depth++;
	            break;
	        }
	    }
	}	
}
