package ir.dalritra.khodkhan

import android.content.Context
import android.os.Build
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import org.json.JSONObject

object CrashReporter {
    private const val DIR_NAME = "crash_reports"
    private const val MAX_STORED_REPORTS = 20

    fun install(context: Context) {
        val appContext = context.applicationContext
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            // Persist the report first, then chain to the previous handler so the app still
            // crashes as usual.
            runCatching { save(appContext, throwable) }
            // Without this call the crash would be swallowed and the process would not end the
            // usual way.
            previous?.uncaughtException(thread, throwable)
        }
    }

    private fun dir(context: Context) = File(context.filesDir, DIR_NAME).apply { mkdirs() }

    private fun save(context: Context, throwable: Throwable) {
        val stack = StringWriter().also { throwable.printStackTrace(PrintWriter(it)) }.toString()
        val report = JSONObject()
            .put("platform", "android")
            .put("appVersion", "1.2")
            .put("appVersionCode", 3)
            .put("deviceInfo", "${Build.MANUFACTURER} ${Build.MODEL} / Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
            .put("stackTrace", stack)
            .put("occurredAtUnixMs", System.currentTimeMillis())

        // Keep the on-disk queue bounded so repeated crashes can't fill storage.
        val reportsDir = dir(context)
        val pending = reportsDir.listFiles()?.sortedBy { it.lastModified() } ?: emptyList()
        // Keeps the newest 19 files so that, with the one written below, at most 20 remain; e.g.
        // 25 stored means the 6 oldest are deleted.
        pending.dropLast(MAX_STORED_REPORTS - 1).forEach { it.delete() }

        File(reportsDir, "crash_${System.currentTimeMillis()}.json").writeText(report.toString())
    }

    /**
     * Uploads any reports left on disk. Each file is deleted once the server reports success, so a
     * failed attempt is retried on a later call; files that can't be read as JSON are deleted.
     */
    fun uploadPending(context: Context) {
        // A missing or unreadable directory yields null and ends here; non-json files are ignored.
        val files = dir(context).listFiles()?.filter { it.extension == "json" } ?: return
        if (files.isEmpty()) return

        val api = ApiClient(TokenStore(context))
        for (file in files) {
            val report = runCatching { JSONObject(file.readText()) }.getOrNull()
            if (report == null) {
                file.delete()
                continue
            }
            // The delete happens in the callback, so a failed or unanswered upload leaves the file
            // for the next call.
            api.reportCrash(report) { result -> if (result.success) file.delete() }
        }
    }
}
