package ir.dalritra.khodkhan

import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.io.File

/** Placeholder so the build holds together; issue 8 completes the capture test service. */
class CaptureTestService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        var onLevelUpdate: ((String, Double) -> Unit)? = null
        var onFinished: ((List<File>) -> Unit)? = null
    }
}
