/*
 * Feeds small XML strings to each static reader of XMLParser and checks the models they give back:
 * lesson pairs, words, file entries typed by FileType, list entries with meanings and samples, and
 * HTML taken from CDATA. The parser helper builds a fresh namespace-aware XmlPullParser for every
 * string, so no reader sees events left over from another.
 */
package pl.calsator.mobile;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import pl.calsator.mobile.enums.FileType;
import pl.calsator.mobile.models.FileModel;
import pl.calsator.mobile.models.TableItemModel;
import pl.calsator.mobile.models.WordModel;
import pl.calsator.mobile.tools.XMLParser;

/** The readers of each asset format. */
public class XMLParserTest extends AppTestBase {

    /**
     * Each call gives a new parser set to the string before its first event, so every reader
     * starts at the start of the document.
     */
    private static XmlPullParser parser(String xml) throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xml));
        return parser;
    }

    @Test
    public void lessonsAndWords() throws Exception {
        List<Pair<Integer, String>> lessons = XMLParser.getLessonsFromResources(
                parser("<Data><lesson id=\"7\" lesson=\"Casa\"/><lesson id=\"8\" lesson=\"Ropa\"/></Data>"));
        // Each lesson element becomes an (id, name) pair in document order, with the id read as an
        // Integer.
        assertEquals(Arrays.asList(new Pair<Integer, String>(7, "Casa"), new Pair<Integer, String>(8, "Ropa")), lessons);

        // One lessons element gives one WordModel: value is the word, meaning its translation, and
        // id and lesson are read as numbers.
        List<WordModel> words = XMLParser.getWordsFromResources(parser("<Data><lessons id=\"3\" value=\"door\" "
                + "meaning=\"puerta\" pronunciation=\"dɔː\" level=\"B1B\" lesson=\"7\"/></Data>"));
        assertEquals(1, words.size());
        WordModel w = words.get(0);
        assertEquals(3, w.getWordId().intValue());
        assertEquals(7, w.getLessonId());
        assertEquals("door", w.getWord());
        assertEquals("puerta", w.getTranslation());
        assertEquals("dɔː", w.getPronunciation());
        assertEquals("B1B", w.getLevelTag());
    }

    @Test
    public void fileListsMapTheirTypes() throws Exception {
        List<FileModel> files = XMLParser.getFilesFromResources(parser("<files>"
                + "<file name=\"a.xml\" title=\"A\" meaning=\"a\" type=\"list\"/>"
                + "<file name=\"b.xml\" title=\"B\" meaning=\"b\" type=\"html\"/>"
                + "<file name=\"c.xml\" title=\"C\" meaning=\"c\" type=\"pages\"/>"
                + "<file name=\"d.xml\" title=\"D\" meaning=\"d\" type=\"video\"/></files>"));
        assertEquals(FileType.LIST_CONTENT, files.get(0).getType());
        assertEquals(FileType.HTML_CONTENT, files.get(1).getType());
        assertEquals(FileType.PAGES, files.get(2).getType());
        // Types list, html and pages map to their FileType; any other value, such as video, gives
        // UNKNOWN.
        assertEquals(FileType.UNKNOWN, files.get(3).getType());
        assertEquals("b.xml", files.get(1).getFileName());
        assertEquals("B", files.get(1).getTitle());
    }

    @Test
    public void listContentWithMeaningsAndSamples() throws Exception {
        // A word's meaning and samples are child elements; the note with a nested element between
        // the two samples is passed over and S2 is still read.
        List<TableItemModel> list = XMLParser.getListContent(parser("<Data>"
                + "<word value=\"two\"><meaning>dos</meaning><sample>S1</sample><note>x<b/></note><sample>S2</sample></word>"
                + "<word value=\"three\"><sample>S3</sample></word></Data>"));
        assertEquals(2, list.size());
        assertEquals("dos", list.get(0).getMeaning());
        assertEquals(Arrays.asList("S1", "S2"), list.get(0).getSamples());
        // A word with no meaning element gets an empty string, not null.
        assertEquals("", list.get(1).getMeaning());
        assertEquals(Arrays.asList("S3"), list.get(1).getSamples());
    }

    @Test
    public void htmlPagesAndDialogContent() throws Exception {
        assertEquals("<b>I</b>", XMLParser.getHtmlContent(parser("<tablica><![CDATA[<b>I</b>]]></tablica>")));
        // CDATA comes back with its markup kept; getVerbHtml joins the CDATA of every when element
        // in order with no separator.
        assertEquals("<p>1</p><p>2</p>", XMLParser.getVerbHtml(parser(
                "<Data><when value=\"a\"><![CDATA[<p>1</p>]]></when><when value=\"b\"><![CDATA[<p>2</p>]]></when></Data>")));
        Pair<String, String> dialog = XMLParser.getDialogContent(parser(
                "<Data><title>T</title><content><![CDATA[<i>C</i>]]></content></Data>"));
        assertEquals(new Pair<String, String>("T", "<i>C</i>"), dialog);
    }
}
