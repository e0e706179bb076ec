package ir.dalritra.khodkhan

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.IBinder
import androidx.core.app.NotificationCompat
import java.io.File

/**
 * Foreground service behind CaptureTestActivity: captures the system's audio (through the
 * screen-capture grant), the microphone, or both, reports each chunk's level per source, and on
 * stop writes one WAV file per source into the app's storage.
 */
class CaptureTestService : Service() {

    private var capture: AudioCapture? = null
    private var projection: MediaProjection? = null
    private val writers = linkedMapOf<String, WavWriter>()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // A second START while a test runs is ignored.
            ACTION_START -> if (capture == null) begin(intent)
            ACTION_STOP -> finishTest()
        }
        // A killed test is not restarted.
        return START_NOT_STICKY
    }

    private fun begin(intent: Intent) {
        val nm = getSystemService(NotificationManager::class.java)
        // The channel is created only when it is not already there.
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, "تست ضبط", NotificationManager.IMPORTANCE_LOW))
        }
        @Suppress("DEPRECATION")
        val grant = intent.getParcelableExtra<Intent>("resultData")
        // Only a screen-capture grant lets the service claim the mediaProjection type as well.
        startForeground(
            NOTIFICATION_ID,
            NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle("تست ضبط صدا")
                .setSmallIcon(R.drawable.ic_notification_mic).setOngoing(true).build(),
            if (grant == null) ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
            else ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE or ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
        )
        // MIC records the microphone only, SYSTEM the system only, and any other mode both.
        val mode = intent.getStringExtra("mode") ?: "MIC"
        projection = grant?.let {
            getSystemService(MediaProjectionManager::class.java).getMediaProjection(intent.getIntExtra("resultCode", 0), it)
        }
        val capture = AudioCapture(projection, system = mode != "MIC", mic = mode != "SYSTEM") { round ->
            for ((source, samples) in round) {
                // Writes take the same lock as the close-and-clear in finishTest; a source with no
                // writer is not written.
                synchronized(writers) { writers[source]?.write(samples) }
                onLevelUpdate?.invoke(source, AudioCapture.rms(samples))
            }
        }
        val dir = File(filesDir, "capture_test").apply { mkdirs() }
        val stamp = System.currentTimeMillis()
        // Writers exist before start(), so the first round already finds them.
        capture.sources.forEach { writers[it] = WavWriter(File(dir, "capture_${it}_$stamp.wav")) }
        this.capture = capture
        // SYSTEM without a grant opens no source: the test ends at once with no file.
        if (capture.sources.isEmpty()) finishTest() else capture.start()
    }

    private fun finishTest() {
        // With no test running, only the service stops.
        val capture = capture ?: return stopSelf()
        // Stopping joins the reading thread, so every round is written before the files are
        // closed.
        capture.stop()
        // close() writes each header's sizes.
        val files = synchronized(writers) { writers.values.map { it.close(); it.file }.also { writers.clear() } }
        projection?.stop()
        this.capture = null
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
        // The files are reported only after the service has left the foreground.
        onFinished?.invoke(files)
    }

    companion object {
        const val ACTION_START = "ir.dalritra.khodkhan.action.CAPTURE_TEST_START"
        const val ACTION_STOP = "ir.dalritra.khodkhan.action.CAPTURE_TEST_STOP"
        private const val CHANNEL_ID = "khodkhan_capture_test"
        private const val NOTIFICATION_ID = 4020

        /** (source, rms) per chunk, source "system" or "mic", rms in 0..1; any thread. */
        var onLevelUpdate: ((String, Double) -> Unit)? = null
        var onFinished: ((List<File>) -> Unit)? = null
    }
}
