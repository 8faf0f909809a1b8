package app.core;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Told by LocaleManager when the user switches the app language; redraws the home-screen widgets
 * so that they follow the new language.
 */
public class LanguageChangeNotifier {
    private static final String WIDGET_PROVIDER = "com.jalroza.rawanyol.widget.RawanYolAppWidgetProvider";

    public static void onAppLanguageChanged(Context context, String oldLang, String newLang) {
        AppLog.d("LanguageChangeNotifier", "language " + oldLang + " -> " + newLang);
        ComponentName provider = new ComponentName(context.getPackageName(), WIDGET_PROVIDER);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(provider);
        if (ids == null || ids.length == 0) return;
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(update);
    }
}
