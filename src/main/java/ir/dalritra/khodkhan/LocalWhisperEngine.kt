package ir.dalritra.khodkhan

import android.content.Context
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import whisper.WhisperNative

/**
 * On-device transcription: the Whisper model file, downloaded once from the app's server into the
 * app's storage, and transcription of 16 kHz float PCM through the native engine.
 */
class LocalWhisperEngine(private val context: Context) {

    /**
     * Always filesDir/models/ggml-base.bin.
     */
    private val modelFile get() = File(File(context.filesDir, "models"), MODEL_FILE_NAME)

    fun isModelDownloaded(): Boolean = modelFile.isFile

    /**
     * Downloads the model unless it is already here, reporting percent through
     * [onDownloadProgress]. The bytes go to a .part file that becomes the model only when all of
     * them arrived, so an interrupted download never counts; it throws, and a later call starts over.
     */
    fun downloadModelIfNeeded() {
        if (isModelDownloaded()) return
        // Each attempt rewrites the .part file from its start.
        val part = File(modelFile.parentFile!!.apply { mkdirs() }, "$MODEL_FILE_NAME.part")
        val request = Request.Builder().url(ApiClient.redirect(MODEL_URL.toHttpUrl())).build()
        client.newCall(request).execute().use { response ->
            val body = response.body
            if (!response.isSuccessful || body == null) throw IOException("دانلود مدل ناموفق بود (${response.code})")
            val total = body.contentLength()
            var received = 0L
            var lastPercent = -1
            part.outputStream().use { out ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        received += n
                        // With an unknown length (-1) the percent stays 0.
                        val percent = if (total > 0) (received * 100 / total).toInt() else 0
                        // Reported only on change: at most 101 calls for a known length.
                        if (percent != lastPercent) onDownloadProgress?.invoke(percent)
                        lastPercent = percent
                    }
                }
            }
            // An unknown length skips this check; a known one must match exactly.
            if (total >= 0 && received != total) throw IOException("دانلود مدل نیمه‌کاره ماند")
        }
        // The rename runs only after the stream has closed and the length check has passed.
        if (!part.renameTo(modelFile)) throw IOException("ذخیره‌ی مدل ناموفق بود")
    }

    /** (start s, end s, text) segments of [pcm], 16 kHz mono in [-1, 1]. */
    fun transcribe(pcm: FloatArray): List<Triple<Double, Double, String>> {
        val handle = WhisperNative.initContext(modelFile.path)
        // A handle of 0 means no context could be opened from the model file.
        if (handle == 0L) throw IOException("مدل تبدیل صدا به متن روی گوشی نیست")
        try {
            return WhisperNative.fullTranscribe(handle, pcm, AudioCapture.SAMPLE_RATE)
        } finally {
            // Freed even when transcription throws; every call opens a new context.
            WhisperNative.freeContext(handle)
        }
    }

    companion object {
        private const val MODEL_FILE_NAME = "ggml-base.bin"
        private const val MODEL_URL = "https://app.example/models/ggml-base.bin"
        /**
         * 60 s is the wait for each read, not for the whole download.
         */
        private val client = OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build()

        /** Percent of the model downloaded; any thread. */
        var onDownloadProgress: ((Int) -> Unit)? = null
    }
}
