package ir.dalritra.khodkhan

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/** Placeholder so the build holds together; issue 6 completes the recording service. */
class RecordingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        var isRecording = false

        fun start(
            context: Context, resultCode: Int, resultData: Intent, title: String, courseId: Int?,
            external: Boolean, mic: Boolean
        ) = Unit
    }
}
