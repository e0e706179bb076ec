package ir.dalritra.khodkhan

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.time.ZoneId

/**
 * Schedules the next class reminder after every reminder fires and after every
 * schedule sync. Uses a single one-shot alarm (rather than a repeating one)
 * that is recomputed from the stored schedule each time.
 */
object ClassReminderScheduler {

    const val CHANNEL_ID = "khodkhan_class_reminders"
    private const val REQUEST_CODE_ALARM = 4001

    fun createChannel(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java)
        // Created once; an existing channel keeps its importance, so changing the name or
        // importance here won't affect installed users.
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    "یادآوری ضبط سر کلاس",
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
    }

    /**
     * Same request code, action and target every call, so cancel and set refer to one
     * PendingIntent, keeping at most one alarm.
     */
    private fun alarmIntent(context: Context): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            REQUEST_CODE_ALARM,
            Intent(context, ClassReminderReceiver::class.java)
                .setAction(ClassReminderReceiver.ACTION_REMIND),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

    /**
     * Cancels any previously scheduled reminder and schedules the next one,
     * or does nothing if reminders are disabled locally.
     */
    fun scheduleNext(context: Context) {
        val alarmManager = context.getSystemService(AlarmManager::class.java) ?: return
        // Cancel comes first, so disabled reminders or an empty schedule leave no alarm behind.
        alarmManager.cancel(alarmIntent(context))

        if (!RecordingPrefs.areClassRemindersEnabled(context)) return

        val next = ClassScheduleStore.nextStart(context) ?: return
        // The next start is a local date-time converted with the device's current zone, so a zone
        // change takes effect at the next reschedule.
        val triggerAtMs = next.second.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

        // setAndAllowWhileIdle doesn't need SCHEDULE_EXACT_ALARM and still
        // fires while the device is idle.
        alarmManager.setAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            triggerAtMs,
            alarmIntent(context)
        )
    }

    /**
     * Fetches the latest schedule from the server, persists it, and
     * re-schedules the next reminder. When logged out or when the request
     * fails, only [onDone] is called.
     */
    fun syncFromServer(context: Context, onDone: (() -> Unit)? = null) {
        val tokens = TokenStore(context)
        if (!tokens.isLoggedIn()) {
            onDone?.invoke()
            return
        }
        // The stored schedule and alarm are left unchanged when the request fails or the body
        // lacks "classes".
        ApiClient(tokens).getClassSchedule { result ->
            val classes = result.body?.optJSONArray("classes")
            if (result.success && classes != null) {
                ClassScheduleStore.save(context, classes)
                scheduleNext(context)
            }
            onDone?.invoke()
        }
    }
}
