/*
 * Reacts to the reminder alarm, the notification's opt-out action, and boot or app update. Every
 * branch calls ClassReminderScheduler.scheduleNext, which cancels the pending alarm and sets a new
 * one only while reminders are enabled and a next class exists.
 */
package ir.dalritra.khodkhan

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import java.util.concurrent.TimeUnit

/**
 * Handles the class reminder alarm and its follow-up tap actions. After every
 * delivered reminder (or boot/package-replace), this re-schedules the next one
 * so the system-side AlarmManager always holds exactly one pending alarm.
 */
class ClassReminderReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_REMIND = "ir.dalritra.khodkhan.action.CLASS_REMIND"
        const val ACTION_DISABLE = "ir.dalritra.khodkhan.action.CLASS_REMINDERS_DISABLE"
        private const val NOTIFICATION_ID = 4002
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_REMIND -> {
                // A running recording suppresses only the notification, not the rescheduling
                // below, so the next class still gets its alarm.
                if (!RecordingService.isRecording) {
                    showReminder(context)
                }
                ClassReminderScheduler.scheduleNext(context)
            }
            ACTION_DISABLE -> {
                // The preference must be off before scheduleNext runs, so that call cancels the
                // alarm and returns without setting a new one.
                RecordingPrefs.setClassRemindersEnabled(context, false)
                ClassReminderScheduler.scheduleNext(context)
                val nm = context.getSystemService(NotificationManager::class.java)
                nm.cancel(NOTIFICATION_ID)
            }
            // AlarmManager alarms do not survive a reboot, so the next alarm is set again here.
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED -> ClassReminderScheduler.scheduleNext(context)
        }
    }

    private fun showReminder(context: Context) {
        // If no class is in progress, nothing is shown.
        val currentClass = ClassScheduleStore.currentClass(context) ?: return
        ClassReminderScheduler.createChannel(context)

        // One tap opens the recorder with this class already selected.
        val startIntent = QuickRecordActivity.startIntent(
            context,
            currentClass.courseTitle,
            currentClass.courseId
        )
        // Request codes 4003 and 4004 differ from each other and from the alarm's 4001, so these
        // PendingIntents stay distinct.
        val pendingStart = PendingIntent.getActivity(
            context, 4003, startIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val disableIntent = PendingIntent.getBroadcast(
            context,
            4004,
            Intent(context, ClassReminderReceiver::class.java).setAction(ACTION_DISABLE),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notification = NotificationCompat.Builder(context, ClassReminderScheduler.CHANNEL_ID)
            .setContentTitle("کلاس «${currentClass.courseTitle}» شروع شد")
            .setContentText("ضبطش کنم؟ با یک لمس شروع می‌شود و درس هم خودکار انتخاب شده.")
            .setSmallIcon(R.drawable.ic_notification_mic)
            .setColor(context.getColor(R.color.brand))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingStart)
            .addAction(R.drawable.ic_notification_mic, "🎙 شروع ضبط", pendingStart)
            .addAction(R.drawable.ic_notification_mic, "دیگر یادآوری نکن", disableIntent)
            .setAutoCancel(true)
            .setTimeoutAfter(TimeUnit.MINUTES.toMillis(30))
            .build()
        // The fixed NOTIFICATION_ID makes a new reminder replace the previous one, and it lets the
        // disable branch cancel it.
        context.getSystemService(NotificationManager::class.java)
            .notify(NOTIFICATION_ID, notification)
    }
}
