package ir.dalritra.khodkhan

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews

/**
 * The home-screen record widget: a tap starts or stops a recording through QuickRecordActivity,
 * and it shows whether one runs.
 */
class RecordWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, manager: AppWidgetManager, appWidgetIds: IntArray) {
        // Every placed widget gets the same views, built from the current recording state.
        manager.updateAppWidget(appWidgetIds, views(context))
    }

    companion object {
        /**
         * The state is read only when the views are built, so a start or stop needs refresh to
         * show up.
         */
        private fun views(context: Context) = RemoteViews(context.packageName, R.layout.widget_record).apply {
            val recording = RecordingService.isRecording
            setImageViewResource(R.id.widgetIcon, if (recording) R.drawable.ic_stop else R.drawable.ic_mic)
            setTextViewText(R.id.widgetSubtitle, if (recording) "در حال ضبط - برای پایان لمس کن" else "برای شروع ضبط لمس کن")
            // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent, updated in place
            // each time the views are built.
            setOnClickPendingIntent(
                R.id.widgetRoot,
                PendingIntent.getActivity(
                    context, 0, QuickRecordActivity.toggleIntent(context),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        }

        /** Redraws every placed widget after a recording starts or stops. */
        fun refresh(context: Context) {
            // Without a widget manager there is nothing to redraw.
            val manager = AppWidgetManager.getInstance(context) ?: return
            val ids = manager.getAppWidgetIds(ComponentName(context, RecordWidgetProvider::class.java))
            // Skipped when no widget is placed.
            if (ids.isNotEmpty()) manager.updateAppWidget(ids, views(context))
        }
    }
}
