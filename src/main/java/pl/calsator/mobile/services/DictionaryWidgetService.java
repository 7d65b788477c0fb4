package pl.calsator.mobile.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.learning.espeng.MainMenuActivity;
import pl.calsator.mobile.models.WordModel;
import pl.calsator.mobile.tools.Tools;
import pl.calsator.mobile.widgets.DictionaryWidgetProvider;

/**
 * Fills every widget listed in EXTRA_APPWIDGET_IDS with one random word and wires its three
 * buttons, then stops itself after a single pass.
 */
public class DictionaryWidgetService extends Service {

    public static String ACTION_WIDGET_TRANSLATE    = "ActionReceiverTranslate";
    public static String ACTION_WIDGET_WORDVARIABLE = "WordVariable";

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android 8.0+, a service started with startForegroundService must call startForeground
        // promptly or the system stops the app. Id 2, because AlarmReceiver posts the word of the
        // day under id 1 and stopForeground would remove it. From Android 8.1 the notification
        // needs a channel and an icon.
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("service_id", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            startForeground(2, new NotificationCompat.Builder(this, "service_id").setSmallIcon(R.drawable.ic_launcher).build());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // The starting intent must carry the widget id array. One word is picked per start and
        // shared by all the widgets.
        int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        WordModel      randomWord      = getRandomWord(getApplicationContext());

        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.dictionary_widget_layout);
            // With no word left (all known and known words hidden) the widget shows none, but its
            // buttons still work.
            views.setTextViewText(R.id.wordOfTheDay, randomWord != null ? randomWord.getWord() : "");
            Intent okIntent   = new Intent(getApplicationContext(), DictionaryWidgetProvider.class);
            // OK sends the standard update action with the same ids back to the provider.
            okIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            okIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            views.setOnClickPendingIntent(R.id.okButton, PendingIntent.getBroadcast(getApplicationContext(), 0, okIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            Intent noReceive = new Intent(getApplicationContext(), DictionaryWidgetProvider.class);
            noReceive.setAction(ACTION_WIDGET_TRANSLATE);
            noReceive.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            noReceive.putExtra(ACTION_WIDGET_WORDVARIABLE, randomWord != null ? randomWord.getTranslation() : "");
            // OK and translate differ only by action, so both survive under request code 0.
            // FLAG_UPDATE_CURRENT rewrites the extras of the existing one, keeping the translation
            // in step with the word shown.
            PendingIntent translateIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, noReceive, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.noButton, translateIntent);

            Intent app = new Intent(getApplicationContext(), MainMenuActivity.class);
            PendingIntent appIntent = PendingIntent.getActivity(getApplicationContext(), 0, app, 0);
            views.setOnClickPendingIntent(R.id.openDictionaryButton, appIntent);
            widgetManager.updateAppWidget(appWidgetId, views);
        }
        // The widgets keep their RemoteViews after the service stops. A single pass is not
        // restarted with a null intent after the process is killed.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ) {
            stopForeground(true);
        }
    }

    /**
     * Picks from the "ALL" category. The second argument comes from the showTestKnownWords
     * setting.
     */
    private WordModel getRandomWord(Context context){
        DBAdapter dbAdapter = new DBAdapter(context);
        dbAdapter.open();

        WordModel randomWord = dbAdapter.getRandomWord("ALL", Tools.showTestKnownWords(context));
        dbAdapter.close();

        return randomWord;
    }
}
