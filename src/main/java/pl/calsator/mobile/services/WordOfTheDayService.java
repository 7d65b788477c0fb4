/*
 * Schedules the daily word-of-the-day alarm. Each start reads the "wotd_hour" preference and
 * computes its next occurrence. It then sets a repeating wake-up alarm that broadcasts SHOW_WORD
 * to AlarmReceiver, which posts the notification. On Android 8.0 and later it runs as a foreground
 * service with a low-importance notification, removed when the service is destroyed.
 */
package pl.calsator.mobile.services;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;

import pl.calsator.mobile.espeng.R;

public class WordOfTheDayService extends Service {
    public static final String SHOW_WORD = "show_word";
    @Override
    public void onCreate() {
        super.onCreate();
        // Id 3, apart from the word of the day (id 1), which a foreground notification's id would
        // keep from being cancelled. From Android 8.1 the notification needs a channel and an icon.
        if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("service_id", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            startForeground(3, new NotificationCompat.Builder(this, "service_id").setSmallIcon(R.drawable.ic_launcher).build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

          SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        AlarmManager alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(this, AlarmReceiver.class);
        i.setAction(SHOW_WORD);
        // FLAG_CANCEL_CURRENT cancels the PendingIntent made by an earlier start, and the alarm is
        // then set with this new one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

        String hourAndMinute = prefs.getString("wotd_hour", "10:00");
        Log.d("WOD","service start "+hourAndMinute);
        // Expects "HH:MM". For example, "07:30" gives hour 7 and minute 30 on today's date.
        String[] parts   = hourAndMinute.split(":");
        Calendar calendar =  Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND,0);

        Calendar todayTime =  Calendar.getInstance();
        long time;
        // If today's time has already passed, start tomorrow
        if(calendar.getTimeInMillis() <= todayTime.getTimeInMillis()){
            // Example: started at 11:15 with 10:00 stored, today's 10:00 has passed, so the first
            // alarm is tomorrow at 10:00 plus 1 ms. A time exactly equal to now also counts as
            // passed.
            time =calendar.getTimeInMillis()+AlarmManager.INTERVAL_DAY+1;
        }else{
            time =calendar.getTimeInMillis();
        }
            // RTC_WAKEUP wakes the device at that wall-clock time, and the alarm repeats daily.
            // Since Android 4.4, repeating alarms are inexact, so delivery may drift.
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,time ,AlarmManager.INTERVAL_DAY, pendingIntent);

        // START_STICKY lets the system restart the service after it is killed. The intent is never
        // read, so a restart with a null intent still reschedules the alarm.
        return Service.START_STICKY;
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ) {
            // Removes the id-3 foreground notification when the service ends.
            stopForeground(true);
        }
    }

}
