package ir.dalritra.khodkhan

import android.app.Application

/**
 * Starts what the app needs before any screen: the crash handler, the upload of reports a crash
 * left behind, and, when signed in, the class schedule behind the class reminders.
 */
class KhodkhanApp : Application() {
    override fun onCreate() {
        super.onCreate()
        CrashReporter.install(this)
        CrashReporter.uploadPending(this)
        ClassReminderScheduler.syncFromServer(this)
    }
}
