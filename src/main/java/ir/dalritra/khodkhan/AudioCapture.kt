package ir.dalritra.khodkhan

import android.annotation.SuppressLint
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import java.io.File
import java.io.RandomAccessFile
import kotlin.math.sqrt

/**
 * Reads 16 kHz mono 16-bit PCM from the microphone and from the system's playback (audio playback
 * capture through a MediaProjection grant) on one background thread. Each round reads one 100 ms
 * chunk from every open source and hands them on together, keyed "system" and "mic".
 * RecordingService and CaptureTestService both record through it.
 */
class AudioCapture(
    projection: MediaProjection?,
    system: Boolean,
    mic: Boolean,
    private val onRound: (Map<String, ShortArray>) -> Unit
) {
    /**
     * Insertion order is reading order: system, when opened, is always read before mic, and each
     * round's keys keep that order.
     */
    private val records = linkedMapOf<String, AudioRecord>()
    @Volatile private var running = false
    private var thread: Thread? = null

    init {
        // Playback capture needs the grant; without one the system source is left out.
        if (system && projection != null) records[SOURCE_SYSTEM] = systemRecord(projection)
        if (mic) records[SOURCE_MIC] = micRecord()
    }

    /** The sources that opened, in reading order. */
    val sources: Set<String> get() = records.keys

    fun start() {
        running = true
        records.values.forEach { it.startRecording() }
        thread = Thread({
            // One buffer serves every source; copyOf gives each handed-on chunk its own array, so
            // the next read cannot overwrite it.
            val buffer = ShortArray(CHUNK_SAMPLES)
            while (running) {
                val round = linkedMapOf<String, ShortArray>()
                for ((source, record) in records) {
                    // Sources are read one after another, so a slow source delays the other's read
                    // in the same round.
                    val read = record.read(buffer, 0, CHUNK_SAMPLES)
                    // A read of zero or an error code leaves that source out of this round only.
                    if (read > 0) round[source] = buffer.copyOf(read)
                }
                // A round where nothing was read is not handed on.
                if (round.isNotEmpty()) onRound(round)
            }
        }, "audio-capture").apply { start() }
    }

    /** Stops reading; every round already read has been handed on when this returns. */
    fun stop() {
        running = false
        // Joining before release means the thread never reads from a released record, and the last
        // round has been handed on.
        thread?.join()
        records.values.forEach { it.stop(); it.release() }
    }

    @SuppressLint("MissingPermission")
    private fun micRecord() = AudioRecord.Builder()
        .setAudioSource(MediaRecorder.AudioSource.MIC)
        .setAudioFormat(FORMAT)
        .setBufferSizeInBytes(CHUNK_SAMPLES * 2 * 4)
        .build()

    @SuppressLint("MissingPermission")
    private fun systemRecord(projection: MediaProjection) = AudioRecord.Builder()
        .setAudioPlaybackCaptureConfig(
            AudioPlaybackCaptureConfiguration.Builder(projection)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                .build()
        )
        .setAudioFormat(FORMAT)
        .setBufferSizeInBytes(CHUNK_SAMPLES * 2 * 4)
        .build()

    companion object {
        const val SOURCE_SYSTEM = "system"
        const val SOURCE_MIC = "mic"
        const val SAMPLE_RATE = 16_000
        // 16,000 / 10 = 1600 samples, 100 ms at 16 kHz.
        const val CHUNK_SAMPLES = SAMPLE_RATE / 10
        private val FORMAT = AudioFormat.Builder()
            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
            .setSampleRate(SAMPLE_RATE)
            .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
            .build()

        /** Root mean square of the samples, 0 for silence up to 1 for full scale. */
        fun rms(samples: ShortArray): Double {
            if (samples.isEmpty()) return 0.0
            // Dividing by 32,768 maps -32,768 to exactly -1; a steady 16,384 gives 0.5.
            val sum = samples.sumOf { (it / 32_768.0) * (it / 32_768.0) }
            return sqrt(sum / samples.size)
        }

        /** Sums the sources sample by sample, clipped to 16 bits; the longest chunk sets the length. */
        fun mix(chunks: Collection<ShortArray>): ShortArray =
            ShortArray(chunks.maxOf { it.size }) { i ->
                chunks.sumOf { if (i < it.size) it[i].toInt() else 0 }.coerceIn(-32_768, 32_767).toShort()
            }
    }
}

/** A 16 kHz mono 16-bit WAV file written as samples come; close() fills in the header's sizes. */
class WavWriter(val file: File) {
    /**
     * setLength(0) drops any earlier content; the 44 zero bytes hold the header's place until
     * close().
     */
    private val out = RandomAccessFile(file, "rw").apply { setLength(0); write(ByteArray(44)) }
    private var dataBytes = 0L

    fun write(samples: ShortArray) {
        val bytes = ByteArray(samples.size * 2)
        // Little-endian: low byte first, then the high byte.
        samples.forEachIndexed { i, s -> bytes[2 * i] = s.toByte(); bytes[2 * i + 1] = (s.toInt() shr 8).toByte() }
        out.write(bytes)
        dataBytes += bytes.size
    }

    fun close() {
        // RIFF size is 36 + data bytes; byte rate 32,000 and block align 2 follow from mono 16-bit
        // at 16 kHz.
        val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt((36 + dataBytes).toInt()).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(AudioCapture.SAMPLE_RATE).putInt(AudioCapture.SAMPLE_RATE * 2)
            .putShort(2).putShort(16).put("data".toByteArray()).putInt(dataBytes.toInt())
        out.seek(0)
        out.write(header.array())
        out.close()
    }
}
