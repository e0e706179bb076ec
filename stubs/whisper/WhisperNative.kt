/*
 * Stand-in for Whisper's native inference engine (whisper.cpp through JNI), which is not rebuilt
 * here. It keeps the engine's shape: a model file is loaded into a context, float PCM at 16 kHz
 * is transcribed into timed segments, and the context is freed. It recognises no words: each
 * stretch of sound louder than silence becomes one segment whose text says how long it was.
 */
package whisper

import java.io.File
import kotlin.math.sqrt

object WhisperNative {
    private const val MAGIC = "ggml"
    private val contexts = mutableMapOf<Long, String>()
    private var nextHandle = 1L

    /** A context for the model at [path], or 0 where the file is missing or not a model. */
    @Synchronized
    fun initContext(path: String): Long {
        val file = File(path)
        if (!file.isFile || file.inputStream().use { String(it.readNBytes(MAGIC.length)) } != MAGIC) return 0
        contexts[nextHandle] = path
        return nextHandle++
    }

    /** (start s, end s, text) for each stretch of sound in [samples]; one-second frames decide. */
    @Synchronized
    fun fullTranscribe(handle: Long, samples: FloatArray, sampleRate: Int): List<Triple<Double, Double, String>> {
        require(handle in contexts) { "no whisper context $handle" }
        // This stub frames by whatever sampleRate is passed; whisper.cpp takes no rate and always
        // reads samples as 16 kHz.
        val frames = (samples.indices step sampleRate).map { start ->
            val end = minOf(samples.size, start + sampleRate)
            sqrt((start until end).sumOf { samples[it].toDouble() * samples[it] } / (end - start)) > 0.01
        }
        val segments = mutableListOf<Triple<Double, Double, String>>()
        var i = 0
        while (i < frames.size) {
            if (!frames[i]) { i++; continue }
            val first = i
            while (i < frames.size && frames[i]) i++
            val end = minOf(i.toDouble(), samples.size.toDouble() / sampleRate)
            segments.add(Triple(first.toDouble(), end, "(گفتار ${"%.1f".format(end - first)} ثانیه)"))
        }
        return segments
    }

    @Synchronized
    fun freeContext(handle: Long) {
        contexts.remove(handle)
    }
}
