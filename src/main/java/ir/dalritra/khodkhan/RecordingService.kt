package ir.dalritra.khodkhan

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import java.io.File

/**
 * Records a class in the foreground: the system's audio through the screen-capture grant when
 * external is on and the microphone when mic is on, mixed into one WAV file in the app's storage.
 * It keeps bookmarks in seconds from the start and reports the input level. Stopping saves the
 * file and hands it on: transcribed on the device when the student chose that and the model is
 * here, otherwise uploaded in chunks with its title, course and bookmarks.
 */
class RecordingService : Service() {

    private var capture: AudioCapture? = null
    private var wav: WavWriter? = null
    private var projection: MediaProjection? = null
    /**
     * Mixed samples written since the start. It is the clock for bookmarks and shares the lock
     * with the WAV writer.
     */
    private var samplesWritten = 0L
    private val bookmarks = mutableListOf<Double>()
    private var title = ""
    private var courseId: Int? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // A start while already recording is ignored, so the running file and bookmarks stay
            // intact.
            ACTION_START -> if (!isRecording) begin(intent)
            ACTION_STOP -> finishRecording()
        }
        // If the process is killed, the service is not restarted.
        return START_NOT_STICKY
    }

    private fun begin(intent: Intent) {
        title = intent.getStringExtra(EXTRA_TITLE) ?: "کلاس"
        courseId = intent.getIntExtra(EXTRA_COURSE_ID, -1).takeIf { it != -1 }
        // Foreground comes first, before any source opens, since a service started with
        // startForegroundService has to call this soon after starting.
        startForeground(NOTIFICATION_ID, notification())

        val external = intent.getBooleanExtra(EXTRA_EXTERNAL, false)
        @Suppress("DEPRECATION")
        val grant = intent.getParcelableExtra<Intent>(EXTRA_RESULT_DATA)
        // A projection opens only when external is on and a grant came with the intent.
        projection = grant?.takeIf { external }?.let {
            getSystemService(MediaProjectionManager::class.java)
                .getMediaProjection(intent.getIntExtra(EXTRA_RESULT_CODE, 0), it)
        }
        // Runs on the capture side for every round of buffers, one from each open source, mixed
        // into one.
        val capture = AudioCapture(projection, external, intent.getBooleanExtra(EXTRA_MIC, false)) { round ->
            val mixed = AudioCapture.mix(round.values)
            // Same lock as bookmark and the close in finishRecording, so no write lands after the
            // file is closed.
            synchronized(this) {
                wav?.write(mixed)
                samplesWritten += mixed.size
            }
            onLevel?.invoke(AudioCapture.rms(mixed))
        }
        // Neither source could open (mic off and no system grant): there is nothing to record.
        if (capture.sources.isEmpty()) {
            // This unwinds what already started: the projection, the foreground state and the
            // service itself.
            projection?.stop()
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            onStatus?.invoke("هیچ منبع صدایی برای ضبط در دسترس نیست.")
            return
        }
        val dir = File(filesDir, "recordings").apply { mkdirs() }
        wav = WavWriter(File(dir, "class_${System.currentTimeMillis()}.wav"))
        // Counters and marks are reset for each new recording.
        samplesWritten = 0
        bookmarks.clear()
        this.capture = capture
        // instance and isRecording are set before capture starts, so addBookmark and the widget
        // see the recording as soon as it runs.
        instance = this
        isRecording = true
        capture.start()
        RecordWidgetProvider.refresh(this)
        onStateChanged?.invoke()
    }

    private fun bookmark() {
        // Seconds from the start: samplesWritten / SAMPLE_RATE. For example, 2.5 × SAMPLE_RATE
        // samples gives 2.5.
        synchronized(this) { bookmarks.add(samplesWritten.toDouble() / AudioCapture.SAMPLE_RATE) }
    }

    private fun finishRecording() {
        // A stop with nothing recording just ends the service.
        val capture = capture ?: return stopSelf()
        // Capture stops before the file closes; the lock below keeps any last write ahead of the
        // close.
        capture.stop()
        // wav is set in begin whenever capture is, so it is non-null here.
        val file = synchronized(this) { wav!!.also { it.close() }.file }
        projection?.stop()
        this.capture = null
        instance = null
        isRecording = false
        stopForeground(STOP_FOREGROUND_REMOVE)
        RecordWidgetProvider.refresh(this)
        onStateChanged?.invoke()
        // The bookmarks are copied because the next begin clears the list.
        handOn(file, bookmarks.toList(), title, courseId)
    }

    /**
     * Transcribes the saved recording on the device when the student chose that and the model is
     * here; otherwise sends it to the cloud, reporting chunk progress and then the outcome. The
     * service stops afterwards only when no newer recording has started meanwhile.
     */
    private fun handOn(file: File, marks: List<Double>, title: String, courseId: Int?) {
        // Local transcription needs both the student's choice and a downloaded model; otherwise
        // the file is uploaded.
        if (RecordingPrefs.localTranscriptionChoice(this) == true && LocalWhisperEngine(this).isModelDownloaded()) {
            // Its own thread, because decoding, transcription and the health waits all block.
            Thread({ transcribeLocally(file, marks, title, courseId) }, "local-transcription").start()
            return
        }
        ChunkedUploader(ApiClient(TokenStore(this))).upload(
            file, title, courseId, marks,
            onProgress = { sent, total -> onUploadProgress?.invoke(sent, total) },
            onDone = { outcome ->
                onUploadDone?.invoke(outcome)
                if (!isRecording) stopSelf()
            }
        )
    }

    /**
     * Decodes the file, transcribes it in pieces of [PIECE_SECONDS] with the device's health
     * checked before each piece, shows the text and queues its submission.
     */
    private fun transcribeLocally(file: File, marks: List<Double>, title: String, courseId: Int?) {
        val health = DeviceHealthMonitor(this)
        val engine = LocalWhisperEngine(this)
        waitUntilHealthy(health)
        onStatus?.invoke("در حال تبدیل صدا به متن روی گوشی…")
        val pcm = AudioDecoder.decodeToPcmFloat(file)
        // Samples per piece: PIECE_SECONDS × SAMPLE_RATE.
        val pieceSamples = PIECE_SECONDS * AudioCapture.SAMPLE_RATE
        val segments = mutableListOf<Triple<Double, Double, String>>()
        // The last piece may be shorter; minOf keeps its end inside the buffer.
        for (start in pcm.indices step pieceSamples) {
            waitUntilHealthy(health)
            // Segment times are shifted from piece time to recording time: with 30-second pieces,
            // the second piece's times get 30.0 added.
            val offset = start.toDouble() / AudioCapture.SAMPLE_RATE
            engine.transcribe(pcm.copyOfRange(start, minOf(pcm.size, start + pieceSamples)))
                .mapTo(segments) { (from, to, text) -> Triple(from + offset, to + offset, text) }
        }
        onTranscript?.invoke(segments.joinToString("\n") { it.third })
        SubmitTranscriptWorker.enqueue(this, title, courseId, segments, marks)
        // A newer recording keeps the service running.
        if (!isRecording) stopSelf()
    }

    /** Holds the work while the device asks for a pause, showing why, and checks again every few seconds. */
    private fun waitUntilHealthy(health: DeviceHealthMonitor) {
        // There is no limit; this returns only when a check is not Pause.
        while (true) {
            val verdict = health.check()
            if (verdict !is DeviceHealthMonitor.Verdict.Pause) return
            onStatus?.invoke(verdict.reasonFa)
            Thread.sleep(HEALTH_RECHECK_MS)
        }
    }

    private fun notification() = NotificationCompat.Builder(this, CHANNEL_ID)
        .setContentTitle("در حال ضبط «$title»")
        .setSmallIcon(R.drawable.ic_notification_mic)
        .setOngoing(true)
        .addAction(
            R.drawable.ic_notification_mic, "پایان و ذخیره",
            PendingIntent.getService(
                this, 0, Intent(this, RecordingService::class.java).setAction(ACTION_STOP),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        .build()
        .also {
            val nm = getSystemService(NotificationManager::class.java)
            // The channel is created only when missing, before startForeground posts this
            // notification.
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, "ضبط کلاس", NotificationManager.IMPORTANCE_LOW))
            }
        }

    companion object {
        const val ACTION_START = "ir.dalritra.khodkhan.action.START"
        const val ACTION_STOP = "ir.dalritra.khodkhan.action.STOP"
        const val NOTIFICATION_ID = 4010
        private const val CHANNEL_ID = "khodkhan_recording"
        private const val EXTRA_RESULT_CODE = "resultCode"
        private const val EXTRA_RESULT_DATA = "resultData"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_COURSE_ID = "courseId"
        private const val EXTRA_EXTERNAL = "external"
        private const val EXTRA_MIC = "mic"
        private const val PIECE_SECONDS = 30
        private const val HEALTH_RECHECK_MS = 2_000L

        /**
         * Volatile because the widget, the UI and the capture callback read it from different
         * threads.
         */
        @Volatile
        var isRecording = false
            private set
        private var instance: RecordingService? = null

        /** Optional UI callbacks; they may run on any thread. */
        var onStateChanged: (() -> Unit)? = null
        var onLevel: ((Double) -> Unit)? = null
        var onUploadProgress: ((sent: Int, total: Int) -> Unit)? = null
        var onUploadDone: ((UploadOutcome) -> Unit)? = null
        var onStatus: ((String) -> Unit)? = null
        var onTranscript: ((String) -> Unit)? = null

        /** Marks the current moment of the running recording; false when none runs. */
        fun addBookmark(): Boolean = instance?.bookmark() != null

        fun start(
            context: Context, resultCode: Int, resultData: Intent, title: String, courseId: Int?,
            external: Boolean, mic: Boolean
        ) {
            ContextCompat.startForegroundService(
                context,
                Intent(context, RecordingService::class.java).setAction(ACTION_START)
                    .putExtra(EXTRA_RESULT_CODE, resultCode).putExtra(EXTRA_RESULT_DATA, resultData)
                    .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_COURSE_ID, courseId ?: -1)
                    .putExtra(EXTRA_EXTERNAL, external).putExtra(EXTRA_MIC, mic)
            )
        }
    }
}
