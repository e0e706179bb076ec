/*
 * Runs the speech-model download as WorkManager work and schedules it once. enqueue adds a request
 * that needs a connected network under the unique name "predownload_model" with KEEP, so a call
 * made while that work is still unfinished is ignored. doWork returns success right away if the
 * model exists. Otherwise it forwards LocalWhisperEngine's progress to the static onProgress hook
 * during the download and calls onDone when it ends.
 */
package ir.dalritra.khodkhan

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

/**
 * Background download of the Whisper model, run once a network connection is
 * available.
 */
class PredownloadModelWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        val engine = LocalWhisperEngine(applicationContext)
        if (engine.isModelDownloaded()) {
            onDone?.invoke()
            return Result.success()
        }
        return try {
            // The engine's static progress hook is set only for this download and is cleared after
            // it succeeds.
            LocalWhisperEngine.onDownloadProgress = { pct -> onProgress?.invoke(pct) }
            engine.downloadModelIfNeeded()
            LocalWhisperEngine.onDownloadProgress = null
            onDone?.invoke()
            Result.success()
        } catch (e: Exception) {
            // Any exception asks WorkManager to run the work again later, under the same network
            // constraint.
            Result.retry()
        }
    }

    companion object {
        /** Optional UI callbacks. */
        var onProgress: ((Int) -> Unit)? = null
        var onDone: (() -> Unit)? = null

        fun enqueue(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val req = OneTimeWorkRequest.Builder(PredownloadModelWorker::class.java)
                .setConstraints(constraints)
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(
                "predownload_model",
                ExistingWorkPolicy.KEEP,
                req
            )
        }
    }
}
