/*
 * Tests the app's work outside its screens under Robolectric: the word-of-the-day alarm and its
 * notification actions, the home-screen dictionary widget, the watch message service and the
 * speech engine's start-up. Each test drives receivers and services with the intents the app
 * itself scheduled or started. It then checks answers in the database through DBAdapter and checks
 * what the user sees through shadows. The WidgetHost shadow plays the home screen's part, so
 * partial widget updates land in the views the widget test reads.
 */
package pl.calsator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.fragments.WordPagerFragment;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.learning.espeng.R;
import pl.calsator.mobile.models.WordModel;
import pl.calsator.mobile.services.AlarmReceiver;
import pl.calsator.mobile.services.DictionaryWidgetService;
import pl.calsator.mobile.services.WearableService;
import pl.calsator.mobile.services.WordOfTheDayService;
import pl.calsator.mobile.widgets.DictionaryWidgetProvider;

/**
 * Declared on the class, so WidgetHost replaces the AppWidgetManager shadow in every test here,
 * not only in the widget test.
 */
@Config(shadows = BackgroundJobsTest.WidgetHost.class)
public class BackgroundJobsTest extends AppTestBase {

    /** The home screen's side of a partial widget update: it reapplies the views it gets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Reapplies the views to each listed widget's existing view. Parts the update did not set
         * keep their values, so the buttons keep their click intents after a translate.
         */
        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int id : appWidgetIds) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Scans the lesson's words for the id and returns its known flag. An id that is not found
     * fails the test instead of reading as not known.
     */
    private static boolean known(DBAdapter db, int lessonId, int wordId) {
        for (WordModel w : db.getLessonWords(lessonId, false)) {
            if (w.getWordId() == wordId) {
                return w.getKnow();
            }
        }
        throw new AssertionError("no word " + wordId);
    }

    @Test
    public void wordOfTheDayAlarmPostsANotificationWhoseActionsStoreTheAnswer() throws Exception {
        // Starting the app schedules the word-of-the-day alarm, whose saved intent starts
        // WordOfTheDayService.
        startApp();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        Intent serviceIntent = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        // Running the service once schedules the next alarm, and that alarm's intent is the one
        // that asks AlarmReceiver to show a word.
        WordOfTheDayService service = Robolectric.buildService(WordOfTheDayService.class, serviceIntent).create().startCommand(0, 1).get();
        Intent showWord = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();

        new AlarmReceiver().onReceive(app(), showWord);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service went to the foreground, so the channel of its notification must already
        // exist.
        assertNotNull(manager.getNotificationChannel(shadowOf(service).getLastForegroundNotification().getChannelId()));
        Notification notification = shadowOf(manager).getNotification(AlarmReceiver.NOTIFID);
        assertNotNull(notification);
        // The content text reads word - meaning. shown[0] is the word the lesson screen must
        // display later.
        String[] shown = shadowOf(notification).getContentText().toString().split(" - ");
        assertEquals(2, notification.actions.length);

        // Action 0 marks the word as known and carries its word and lesson ids. Action 1 marks it
        // as not known.
        Intent know = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        int wordId = know.getIntExtra(AlarmReceiver.WORD_ID, 0);
        int lessonId = know.getIntExtra(AlarmReceiver.LESSON_ID, 0);
        new AlarmReceiver().onReceive(app(), know);
        DBAdapter db = db();
        assertTrue(known(db, lessonId, wordId));
        db.close();
        // Answering removes the notification.
        assertNull(shadowOf(manager).getNotification(AlarmReceiver.NOTIFID));

        // The known answer also opens the word's lesson, which shows the word pager on the
        // answered word.
        BaseActivity lesson = follow();
        assertTrue(shown(lesson) instanceof WordPagerFragment);
        assertEquals(shown[0], ((TextView) lesson.findViewById(R.id.word)).getText().toString());

        // Reuses the notification object kept above, because the posted one has already been
        // removed.
        new AlarmReceiver().onReceive(app(), shadowOf(notification.actions[1].actionIntent).getSavedIntent());
        db = db();
        assertFalse(known(db, lessonId, wordId));
        db.close();

        // Each category of the settings gives a word of its level: its lesson is the level's one.
        String[] categories = {"A1B", "A2B", "B2B", "CB2"};
        for (int i = 0; i < categories.length; i++) {
            PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("wotd_category", categories[i]).commit();
            new AlarmReceiver().onReceive(app(), showWord);
            Notification posted = shadowOf(manager).getNotification(AlarmReceiver.NOTIFID);
            // The four categories map to lessons 6, 7, 8 and 9 in this order. Each pass posts
            // under the same id, so the notification read here is always the latest.
            assertEquals(6 + i, shadowOf(posted.actions[0].actionIntent).getSavedIntent().getIntExtra(AlarmReceiver.LESSON_ID, 0));
        }
    }

    @Test
    public void widgetShowsAWordTranslatesItAndOkGivesANewOne() throws Exception {
        // A word-of-the-day notification is posted first, so the end of the test can check that
        // the widget service leaves it in place.
        new AlarmReceiver().onReceive(app(), new Intent(WordOfTheDayService.SHOW_WORD));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // Creating the widget calls onUpdate, which starts DictionaryWidgetService. The shadow
        // only records that start, so the service is built and run by hand.
        int id = widgets.createWidget(DictionaryWidgetProvider.class, R.layout.dictionary_widget_layout);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        DictionaryWidgetService service = Robolectric.buildService(DictionaryWidgetService.class, start).create().startCommand(0, 1).get();
        assertNotNull(manager.getNotificationChannel(shadowOf(service).getLastForegroundNotification().getChannelId()));
        // Stopped here as the system would stop it after the update, before the widget's views are
        // read.
        service.onDestroy();
        View widget = widgets.getViewFor(id);
        String word = ((TextView) widget.findViewById(R.id.wordOfTheDay)).getText().toString();
        // Maps the shown English word back to its stored row to get the expected translation.
        WordModel model = word(word);

        // The no button sends the translate broadcast that carries the meaning. It is delivered
        // only when the looper is idled.
        widget.findViewById(R.id.noButton).performClick();
        idle();
        assertEquals(model.getTranslation(), ((TextView) widget.findViewById(R.id.wordOfTheDay)).getText().toString());

        // OK sends an update to the provider, which records another service start. The test then
        // runs that start by hand.
        widget.findViewById(R.id.okButton).performClick();
        idle();
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DictionaryWidgetService.class.getName(), update.getComponent().getClassName());
        Robolectric.buildService(DictionaryWidgetService.class, update).create().startCommand(0, 1).destroy();
        // The new text must be a stored word. The test does not fix which one.
        assertNotNull(word(((TextView) widgets.getViewFor(id).findViewById(R.id.wordOfTheDay)).getText().toString()));
        // The word of the day's notification outlives the widget service.
        assertEquals(2, shadowOf(manager).getNotification(AlarmReceiver.NOTIFID).actions.length);

        // With all words known and only unknown ones asked for, OK shows no word.
        DBAdapter db = db();
        // The test relies on lessons 1 to 9 holding every stored word, so after this loop no word
        // is unknown.
        for (int lesson = 1; lesson <= 9; lesson++) {
            db.setAllWordsKnowledge(lesson, true);
        }
        db.close();
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("test_only_unknown", true).commit();
        Robolectric.buildService(DictionaryWidgetService.class, update).create().startCommand(0, 1).destroy();
        // With no word to pick, the service writes an empty text instead of keeping the previous
        // word.
        assertEquals("", ((TextView) widgets.getViewFor(id).findViewById(R.id.wordOfTheDay)).getText().toString());
    }

    /**
     * A minimal MessageEvent that answers only with a path and data, the two values this test
     * supplies.
     */
    private static MessageEvent message(final String path, final byte[] data) {
        return new MessageEvent() {
            public String getPath() {
                return path;
            }

            public byte[] getData() {
                return data;
            }
        };
    }

    @Test
    public void watchGetsARandomWordAndStoresItsAnswers() {
        WearableService service = Robolectric.buildService(WearableService.class).create().get();
        service.onMessageReceived(message("/get_random_word", new byte[0]));
        DataMap item = Wearable.DataApi.getDataItem("/random_word");
        // The watch payload carries the id, the English word and the meaning. The asserts tie all
        // three to one stored row.
        int wordId = item.getInt("word_id");
        WordModel model = word(item.getString("word_value"));
        assertEquals(wordId, model.getWordId().intValue());
        assertEquals(model.getTranslation(), item.getString("word_meaning"));
        DBAdapter db = db();

        // The id is sent as four big-endian bytes, which is ByteBuffer's default order.
        byte[] id = ByteBuffer.allocate(4).putInt(wordId).array();
        service.onMessageReceived(message("/word_is_known", id));
        // The counted group loses the word when it is marked known and gets it back when it is
        // marked not known: 33, then 34.
        assertEquals(33, db.countWordsByTag(null, true));
        service.onMessageReceived(message("/word_isnt_known", id));
        assertEquals(34, db.countWordsByTag(null, true));
        db.close();
    }

    @Test
    public void speechEngineStartsOnTheVoiceDataCheckAndSpeaks() {
        BaseActivity random = openSection(R.id.RandomButton);
        // Opening the random-word screen first asks the system to check the speech voice data,
        // through an intent started for a result.
        Intent check = shadowOf(random).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());

        // A passing check creates the speech engine, but it can speak only after onInit reports
        // success, which the test triggers itself.
        shadowOf(random).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        // The engine's part: it reports that it is ready.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        random.findViewById(R.id.readWord).performClick();
        idle();
        // The read button speaks exactly the word shown.
        assertEquals(((TextView) random.findViewById(R.id.word)).getText().toString(),
                engine.getLastSpokenText());

        // A failing check makes the screen start the system's voice data installer instead.
        shadowOf(random).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
