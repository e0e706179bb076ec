package ir.dalritra.khodkhan

import android.content.Context
import android.content.SharedPreferences

/**
 * The recording choices the student makes on Home: which sources to record and whether class
 * reminders are on. Both sources and reminders default to on.
 */
object RecordingPrefs {
    private const val PREFS_NAME = "recording_prefs"
    private const val KEY_EXTERNAL = "external_enabled"
    private const val KEY_MIC = "mic_enabled"
    private const val KEY_CLASS_REMINDERS = "class_reminders_enabled"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun isExternalEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_EXTERNAL, true)

    fun setExternalEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_EXTERNAL, enabled).apply()
    }

    fun isMicEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_MIC, true)

    fun setMicEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_MIC, enabled).apply()
    }

    fun areClassRemindersEnabled(context: Context): Boolean =
        prefs(context).getBoolean(KEY_CLASS_REMINDERS, true)

    fun setClassRemindersEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_CLASS_REMINDERS, enabled).apply()
    }
}
