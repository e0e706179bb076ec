package ir.dalritra.khodkhan

import android.app.Application

/**
 * Starts what the app needs before any screen: the crash handler, and the upload of reports a
 * crash left behind.
 */
class KhodkhanApp : Application() {
    override fun onCreate() {
        super.onCreate()
        CrashReporter.install(this)
        CrashReporter.uploadPending(this)
    }
}
