/*
 * Handles four broadcast actions around a word-of-the-day notification. A SHOW_WORD broadcast
 * comes from WordOfTheDayService's daily alarm. If the setting is on, it picks a random word for
 * the configured category and posts a notification. The notification's know button, don't-know
 * button and body tap all broadcast back to this receiver, carrying the word and lesson ids as
 * extras. The know and don't-know callbacks record the answer through DBAdapter, cancel the
 * notification and open the word pager on that word, while the open action only opens the pager.
 * Each onReceive opens one DBAdapter and closes it at the end.
 */
package pl.calsator.mobile.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.enums.MainMenu;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.fragments.WordPagerFragment;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.learning.espeng.MainMenuActivity;
import pl.calsator.mobile.models.LessonModel;
import pl.calsator.mobile.models.WordModel;
import pl.calsator.mobile.tools.Tools;

public class AlarmReceiver extends BroadcastReceiver {


    /**
     * Fetched lazily the first time showNotification needs it; onReceive uses its own local
     * manager instead.
     */
    private NotificationManager notifManager;
    /**
     * All three notification PendingIntents share this request code. They stay distinct because
     * PendingIntent matching compares actions, though not extras, and each uses a different
     * action.
     */
    public static final int    REQUEST_CODE  = 10000;
    public static final String KNOW_ACTION   = "know_word";
    public static final String DONTKNOW_ACTION   = "dont_know_word";
    public static final String OPEN_APP      = "open_app";
    public static final String LESSON_ID     = "lesson_id";
    public static final String WORD_ID       = "word_id";
    /**
     * The word-of-the-day notification is posted with this id, and the know and don't-know
     * branches cancel it by the same id.
     */
    public static final int NOTIFID = 1;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing extra leaves its id at 0, as for a SHOW_WORD broadcast, which carries none.
        int wordId    = 0;
        int lessonId  = 0;
        if(intent.hasExtra(WORD_ID)){
            wordId  = intent.getExtras().getInt(WORD_ID);
        }

        if(intent.hasExtra(LESSON_ID)){
            lessonId  = intent.getExtras().getInt(LESSON_ID);
        }

        DBAdapter dbAdapter = new DBAdapter(context);
        dbAdapter.open();

             Log.d("WOD","action "+action);
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The four action strings differ, so at most one branch runs per broadcast. SHOW_WORD
            // posts nothing when Tools reports the word-of-the-day setting as off.
            if (WordOfTheDayService.SHOW_WORD.equals(action)&&Tools.showWordOfTheDay(context)) {
               showNotification(context, Tools.getWordOfTheDayCategory(context));
            }

            // Example: tapping know on word 42 of lesson 7 arrives here with those extras. It
            // marks word 42 known, removes notification 1 and opens the pager at lesson 7, word
            // 42.
            if(KNOW_ACTION.equals(action)){
                 dbAdapter.setWordKnowledge(wordId, true);
                mNotifyMgr.cancel(NOTIFID);
                openApplication(context, dbAdapter, wordId, lessonId);
            }

            if(DONTKNOW_ACTION.equals(action)){
                dbAdapter.setWordKnowledge(wordId, false);
                mNotifyMgr.cancel(NOTIFID);
                openApplication(context, dbAdapter, wordId, lessonId);
            }

            // The body tap opens the word without recording any answer.
            if(OPEN_APP.equals(action) ){
                openApplication(context, dbAdapter, wordId, lessonId);
            }

        // Closed only after every branch, because openApplication reads the lesson through this
        // same adapter.
        dbAdapter.close();
    }

    /**
     * Starts BaseActivity with extras naming WordPagerFragment, the lesson found by lessonId, the
     * wordId to show and the lesson name as page title.
     */
    private void openApplication(Context context, DBAdapter dbAdapter, int wordId, int lessonId) {
       LessonModel lesson  = dbAdapter.getLessonById(lessonId);
        final Intent intent = new Intent(context, BaseActivity.class);
        // Needed because a receiver's context is not an Activity, so the activity must start in a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MainMenuActivity.MAIN_MENU_INDEX, MainMenu.BLANK.getIndex());
        intent.putExtra(BaseActivity.FragmentObjectTag, WordPagerFragment.class.getName());
        intent.putExtra(WordPagerFragment.LESSON_ID, lesson.getId());
        intent.putExtra(WordPagerFragment.WORD_ID, wordId);
        intent.putExtra(WordPagerFragment.PAGE_TITLE, lesson.getName());

        context.startActivity(intent);

        // Closes the notification shade, so the started activity is visible after an action button
        // is tapped.
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(it);
    }

    private void showNotification(Context context,String category) {

        // A null word, when the query finds none, means no notification is posted at all.
        WordModel w = getRandomWord(context, category);
        if(w == null){
            return;
        }
        Intent yesReceive = new Intent(context, AlarmReceiver.class);
        yesReceive.setAction(KNOW_ACTION);
        yesReceive.putExtra(WORD_ID, w.getWordId());
        yesReceive.putExtra(LESSON_ID, w.getLessonId());
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same action, so the
        // buttons carry this word's ids rather than an earlier word's extras.
        PendingIntent knowIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, yesReceive, PendingIntent.FLAG_CANCEL_CURRENT);
        
        Intent noReceive = new Intent(context, AlarmReceiver.class);
        noReceive.setAction(DONTKNOW_ACTION);
        noReceive.putExtra(WORD_ID, w.getWordId());
        noReceive.putExtra(LESSON_ID, w.getLessonId());
        PendingIntent dontIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, noReceive, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent openApp = new Intent(context, AlarmReceiver.class);
        openApp.setAction(OPEN_APP);
        openApp.putExtra(WORD_ID, w.getWordId());
        openApp.putExtra(LESSON_ID, w.getLessonId());
        PendingIntent openAppInent = PendingIntent.getBroadcast(context, REQUEST_CODE, openApp, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.WearableExtender wearableExtender =
                new NotificationCompat.WearableExtender()
                        .setHintHideIcon(false)
                        .setBackground(BitmapFactory.decodeResource(context.getResources(), R.drawable.angielski_wear))
                        ;

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(w.getWord()+ " - "+ w.getTranslation());

        if(notifManager==null) {
            notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder builder = null;
        // From Android 8.0 every notification needs a channel, and sound, vibration and importance
        // then come from the channel rather than from the builder.
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ID = "notif_id";
            NotificationChannel notificationChannel = notifManager.getNotificationChannel(CHANNEL_ID);

            // The channel is created only when absent. Once created, the system keeps its
            // importance and vibration, so changing these values later does not affect an existing
            // channel.
            if(notificationChannel == null){
                final int importance = NotificationManager.IMPORTANCE_HIGH;//Set the importance level
                notificationChannel = new NotificationChannel(CHANNEL_ID, "wod", importance);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100,200,300,400,500,400,300,200,400});
                notifManager.createNotificationChannel(notificationChannel);
            }

            builder = new NotificationCompat.Builder(context,CHANNEL_ID);
            Intent notIntent = new Intent(context, MainMenuActivity.class);
            notIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent =  PendingIntent.getActivity(context, 0,
                    notIntent, 0);

            builder.setContentTitle(context.getString(R.string.wotd_title))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentText(w.getWord() + " - " + w.getTranslation())
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setStyle(style)
                    .extend(wearableExtender)
                    .setContentIntent(pendingIntent)
                    .setVibrate(new long[]{1000,1000,1000})
                    .addAction(R.drawable.happy_white, context.getString(R.string.wotd_know), knowIntent)
                    .addAction(R.drawable.sad_white, context.getString(R.string.wotd_dontknow), dontIntent)
                    .setContentIntent(openAppInent);
        }else{
                // Below Android 8.0 the channel id is ignored, so sound and vibration are set on
                // the builder itself. Tapping the body broadcasts OPEN_APP.
                builder =
                        new NotificationCompat.Builder(context, "notif_id")
                                .setContentTitle(context.getString(R.string.wotd_title))
                                .setContentText(w.getWord() + " - " + w.getTranslation())
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setAutoCancel(true)
                                .setStyle(style)
                                .extend(wearableExtender)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setVibrate(new long[]{1000,1000,1000})
                                .addAction(R.drawable.happy_white, context.getString(R.string.wotd_know), knowIntent)
                                .addAction(R.drawable.sad_white, context.getString(R.string.wotd_dontknow), dontIntent)
                                .setContentIntent(openAppInent);
        }


        NotificationManagerCompat notificationCompat = NotificationManagerCompat.from(context);
        // Posted under NOTIFID, so it replaces any earlier word of the day still shown.
        notificationCompat.notify(NOTIFID, builder.build());
    }



    /**
     * Uses its own adapter, opened and closed here, apart from the one onReceive holds open.
     */
    private WordModel getRandomWord(Context context, String category){
        DBAdapter adapter = new DBAdapter(context);
        adapter.open();
        WordModel random = adapter.getRandomWord(category, false);
        adapter.close();
        return  random;
    }
}
