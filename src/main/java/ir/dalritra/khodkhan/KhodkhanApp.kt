package ir.dalritra.khodkhan

import android.app.Application
import androidx.work.Configuration
import ru.noties.jlatexmath.JLatexMathAndroid

/**
 * Starts what the app needs before any screen: the crash handler, the upload of reports a crash
 * left behind and the LaTeX renderer of the pamphlet summaries.
 */
class KhodkhanApp : Application(), Configuration.Provider {
    // Library manifests are not merged, so WorkManager initialises on demand from here.
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        // Installed first, so a crash in the rest of startup is caught.
        CrashReporter.install(this)
        // Runs after install, so a crash here is caught too.
        CrashReporter.uploadPending(this)
        // jlatexmath's own init provider is in its (unmerged) manifest, so it is started here.
        JLatexMathAndroid.init(this)
    }
}
