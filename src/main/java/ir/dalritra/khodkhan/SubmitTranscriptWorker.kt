package ir.dalritra.khodkhan

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

/**
 * Submits a locally transcribed session through WorkManager, running only with a network
 * connection and retrying with exponential backoff when the submission fails.
 */
class SubmitTranscriptWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        val title = inputData.getString(KEY_TITLE) ?: "کلاس بدون عنوان"
        // -1 means no course, matching enqueue, which writes -1 for a null courseId.
        val courseId = inputData.getInt(KEY_COURSE_ID, -1).takeIf { it != -1 }
        // Without the segments file there is nothing to send, so failure ends the work without a retry.
        val segmentsFile = inputData.getString(KEY_SEGMENTS_FILE)?.let(::File)?.takeIf { it.isFile }
            ?: return Result.failure()
        val segmentsJson = segmentsFile.readText()
        // Bookmarks travel as comma-joined doubles. Entries that do not parse are dropped, so no
        // bookmarks gives an empty list.
        val bookmarks = (inputData.getString(KEY_BOOKMARKS) ?: "")
            .split(",").mapNotNull { it.toDoubleOrNull() }

        val segments = JSONArray(segmentsJson).let { arr ->
            (0 until arr.length()).map { i ->
                val obj = arr.getJSONObject(i)
                Triple(obj.getDouble("start"), obj.getDouble("end"), obj.getString("text"))
            }
        }

        val api = ApiClient(TokenStore(applicationContext))
        // Stays retry unless the callback reports success with a body.
        var result: Result = Result.retry()
        var succeededSessionId: Int? = null
        // await blocks until the callback counts down, so result and succeededSessionId are read
        // only after it has run.
        val latch = CountDownLatch(1)

        api.submitLocalTranscript(title, courseId, segments, bookmarks) { apiResult ->
            val body = apiResult.body
            if (apiResult.success && body != null) {
                // optInt gives 0 when sessionId is absent, and the work still counts as success.
                succeededSessionId = body.optInt("sessionId")
                result = Result.success()
            } else {
                result = Result.retry()
            }
            latch.countDown()
        }
        latch.await()

        // A local val lets the captured var be smart-cast from Int? to Int.
        val sessionId = succeededSessionId
        if (sessionId != null) {
            segmentsFile.delete()
            onSubmitSucceeded?.invoke(sessionId)
        }

        return result
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_COURSE_ID = "courseId"
        private const val KEY_SEGMENTS_FILE = "segmentsFile"
        private const val KEY_BOOKMARKS = "bookmarks"

        // Invoked with the new session id after a successful submission.
        var onSubmitSucceeded: ((Int) -> Unit)? = null

        fun enqueue(
            context: Context,
            title: String,
            courseId: Int?,
            segments: List<Triple<Double, Double, String>>,
            bookmarks: List<Double>,
        ) {
            val segmentsJson =
                JSONArray().apply {
                    segments.forEach { (start, end, text) ->
                        put(JSONObject().put("start", start).put("end", end).put("text", text))
                    }
                }

            // Work Data takes only simple values and at most 10 KB, so the segments wait as JSON in
            // a file of their own, which the worker deletes once they are in, and bookmarks go as
            // one joined string.
            val segmentsFile = File.createTempFile("segments_", ".json", File(context.filesDir, "transcripts").apply { mkdirs() })
            segmentsFile.writeText(segmentsJson.toString())
            val input =
                Data.Builder()
                    .put(KEY_TITLE, title)
                    .put(KEY_COURSE_ID, courseId ?: -1)
                    .put(KEY_SEGMENTS_FILE, segmentsFile.path)
                    .put(KEY_BOOKMARKS, bookmarks.joinToString(","))
                    .build()

            val request =
                OneTimeWorkRequestBuilder<SubmitTranscriptWorker>()
                    .setInputData(input)
                    .setConstraints(
                        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                    )
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10_000L, TimeUnit.MILLISECONDS)
                    .build()

            // The unique name comes from the title; a second enqueue with the same title while the
            // first is still pending is appended and runs after it.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    "submit_local_${title}",
                    ExistingWorkPolicy.APPEND_OR_REPLACE,
                    request,
                )
        }
    }
}
