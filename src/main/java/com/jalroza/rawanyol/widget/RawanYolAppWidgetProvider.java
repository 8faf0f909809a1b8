/*
 * Home-screen widget provider. On each update it builds the widget layout and binds two buttons to
 * PendingIntents, one opening LauncherActivity and one opening FavoritesActivity, then pushes the
 * views for each widget id. An empty id array updates nothing.
 */
package com.jalroza.rawanyol.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.FavoritesActivity;
import com.jalroza.rawanyol.ui.LauncherActivity;

/**
 * Uygulamayı ve favorileri açan düğmeleri olan ana ekran widget'ı.
 */
public class RawanYolAppWidgetProvider extends AppWidgetProvider {

    /**
     * From API 31 on, a PendingIntent must state its mutability or creation fails, so
     * FLAG_IMMUTABLE is added there. FLAG_UPDATE_CURRENT makes an existing matching PendingIntent
     * take the new intent's extras.
     */
    public static int pendingIntentFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.rawanyol_app_widget);
            final Intent open = new Intent(context, LauncherActivity.class);
            // CLEAR_TOP brings an existing instance of the activity forward and finishes
            // activities above it instead of stacking a new copy.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request codes are fixed (1 here, 2 for favorites), so every widget instance reuses
            // the same two PendingIntents.
            final PendingIntent piOpen = PendingIntent.getActivity(
                    context,
                    1,
                    open,
                    pendingIntentFlags());
            final Intent fav = new Intent(context, FavoritesActivity.class);
            fav.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            final PendingIntent piFav = PendingIntent.getActivity(
                    context,
                    2,
                    fav,
                    pendingIntentFlags());
            views.setOnClickPendingIntent(R.id.widget_btn_open_app, piOpen);
            views.setOnClickPendingIntent(R.id.widget_btn_favorites, piFav);
            // Without this call the host keeps the old views and the buttons stay unbound.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
