package ir.dalritra.khodkhan

import android.content.Context
import android.content.SharedPreferences

/**
 * The recording choices the student makes on Home: which sources to record, whether class
 * reminders are on, and where recordings are transcribed. Both sources and reminders default to
 * on; the transcription choice is open until the student makes it.
 */
object RecordingPrefs {
    private const val PREFS_NAME = "recording_prefs"
    private const val KEY_EXTERNAL = "external_enabled"
    private const val KEY_MIC = "mic_enabled"
    private const val KEY_CLASS_REMINDERS = "class_reminders_enabled"
    private const val KEY_LOCAL_TRANSCRIPTION = "local_transcription"

    /**
     * All four choices live in one private preferences file.
     */
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key reads as true, so external audio stays on until the student turns it off.
     */
    fun isExternalEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_EXTERNAL, true)

    fun setExternalEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_EXTERNAL, enabled).apply()
    }

    /**
     * Like external audio, the microphone defaults to on.
     */
    fun isMicEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_MIC, true)

    fun setMicEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_MIC, enabled).apply()
    }

    /**
     * Reminders default to on until set.
     */
    fun areClassRemindersEnabled(context: Context): Boolean =
        prefs(context).getBoolean(KEY_CLASS_REMINDERS, true)

    fun setClassRemindersEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_CLASS_REMINDERS, enabled).apply()
    }

    /** True for on the device, false for the cloud, null while the choice is open. */
    fun localTranscriptionChoice(context: Context): Boolean? =
        prefs(context).takeIf { it.contains(KEY_LOCAL_TRANSCRIPTION) }?.getBoolean(KEY_LOCAL_TRANSCRIPTION, false)

    /**
     * Once set, the choice never reads as null again; nothing here removes the key.
     */
    fun setLocalTranscription(context: Context, local: Boolean) {
        prefs(context).edit().putBoolean(KEY_LOCAL_TRANSCRIPTION, local).apply()
    }
}
