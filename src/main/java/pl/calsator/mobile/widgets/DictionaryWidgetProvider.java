package pl.calsator.mobile.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.services.DictionaryWidgetService;

/**
 * Home-screen dictionary widget. An update (also sent by the widget's OK button) has
 * DictionaryWidgetService show a new word; translate shows the meaning the button carries.
 */
public class DictionaryWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent intent = new Intent(context, DictionaryWidgetService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		// The service goes to the foreground in onCreate from Android O on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (DictionaryWidgetService.ACTION_WIDGET_TRANSLATE.equals(intent.getAction())) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.dictionary_widget_layout);
			views.setTextViewText(R.id.wordOfTheDay, intent.getStringExtra(DictionaryWidgetService.ACTION_WIDGET_WORDVARIABLE));
			// A partial update keeps the buttons' pending intents set by the service.
			AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(
					intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS), views);
		}
	}
}
