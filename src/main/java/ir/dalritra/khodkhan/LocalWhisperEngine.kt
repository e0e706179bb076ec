package ir.dalritra.khodkhan

import android.content.Context

/** Placeholder so the build holds together; issue 7 completes on-device transcription. */
class LocalWhisperEngine(private val context: Context) {
    fun isModelDownloaded(): Boolean = false

    fun downloadModelIfNeeded() = Unit

    companion object {
        var onDownloadProgress: ((Int) -> Unit)? = null
    }
}
