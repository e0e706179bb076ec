/*
 * Uploads one file as a chain of asynchronous calls: an init request returns the upload and
 * session ids, then chunks are read and sent one at a time, and a final complete request closes
 * the session. Each chunk starts only from the previous chunk's success callback. A failed init, a
 * chunk that runs out of attempts, or a failed completion ends the chain with a Failure, and every
 * path ends in a single onDone call.
 */
package ir.dalritra.khodkhan

import java.io.File
import java.io.RandomAccessFile
import kotlin.math.ceil

/**
 * Splits a recording file into 1 MB chunks and uploads them sequentially,
 * with bounded retries per chunk and exponential backoff.
 */
class ChunkedUploader(private val api: ApiClient) {

    companion object {
        private const val CHUNK_SIZE = 1024 * 1024 // 1 MB
        private const val MAX_RETRIES_PER_CHUNK = 5
    }

    /**
     * Uploads [file] end-to-end. Calls [onProgress] with (chunksSent, totalChunks)
     * after each chunk lands, then [onDone] once with the outcome.
     */
    fun upload(
        file: File,
        title: String,
        courseId: Int?,
        bookmarks: List<Double>,
        onProgress: (sent: Int, total: Int) -> Unit,
        onDone: (UploadOutcome) -> Unit
    ) {
        api.initUpload(title, courseId) { initResult ->
            val body = initResult.body
            if (!initResult.success || body == null) {
                onDone(UploadOutcome.Failure(initResult.error ?: "شروع آپلود ناموفق بود."))
                return@initUpload
            }
            val uploadId = body.optStringSafe("uploadId")
            val sessionId = body.optInt("sessionId")
            // Rounds up and never yields zero. For example, a 2.5 MB file gives 3 chunks, and an
            // empty file still gives 1 empty chunk.
            val totalChunks = ceil(file.length().toDouble() / CHUNK_SIZE).toInt().coerceAtLeast(1)

            uploadChunkSequentially(file, uploadId, sessionId, bookmarks, 0, totalChunks, onProgress, onDone)
        }
    }

    private fun uploadChunkSequentially(
        file: File,
        uploadId: String,
        sessionId: Int,
        bookmarks: List<Double>,
        chunkIndex: Int,
        totalChunks: Int,
        onProgress: (sent: Int, total: Int) -> Unit,
        onDone: (UploadOutcome) -> Unit
    ) {
        // This is the base case of the recursion, reached only after chunks 0 to totalChunks-1
        // have all succeeded. The chunk count sent here is the one computed at init.
        if (chunkIndex >= totalChunks) {
            api.completeUpload(uploadId, sessionId, totalChunks, file.name, bookmarks) { completeResult ->
                if (completeResult.success) {
                    onDone(UploadOutcome.Success(sessionId))
                } else {
                    onDone(UploadOutcome.Failure(completeResult.error ?: "نهایی‌سازی آپلود ناموفق بود."))
                }
            }
            return
        }
        val chunkBytes = readChunk(file, chunkIndex)
        uploadChunkWithRetry(uploadId, chunkIndex, chunkBytes, attempt = 1) { success, error ->
            if (!success) {
                onDone(UploadOutcome.Failure(error ?: "آپلود بخش ${chunkIndex + 1} ناموفق بود."))
            } else {
                // Reports how many chunks have been sent so far, counting from 1, so the last
                // chunk of three reports (3, 3) before the completion request goes out.
                onProgress(chunkIndex + 1, totalChunks)
                uploadChunkSequentially(file, uploadId, sessionId, bookmarks, chunkIndex + 1, totalChunks, onProgress, onDone)
            }
        }
    }

    private fun uploadChunkWithRetry(
        uploadId: String,
        chunkIndex: Int,
        bytes: ByteArray,
        attempt: Int,
        callback: (success: Boolean, error: String?) -> Unit
    ) {
        api.uploadChunk(uploadId, chunkIndex, bytes) { result ->
            if (result.success) {
                callback(true, null)
                return@uploadChunk
            }
            // Waits 1 s, 2 s, 4 s and 8 s before attempts 2 to 5, using 1000 shifted by attempt-1.
            // With five attempts the 30 s cap is never reached, and the fifth failure reports at
            // once without waiting.
            if (attempt < MAX_RETRIES_PER_CHUNK) {
                // Exponential backoff, capped at 30 seconds; blocks the calling thread.
                val backoffMs = (1000L * (1 shl (attempt - 1))).coerceAtMost(30_000L)
                Thread.sleep(backoffMs)
                uploadChunkWithRetry(uploadId, chunkIndex, bytes, attempt + 1, callback)
            } else {
                callback(false, result.error)
            }
        }
    }

    private fun readChunk(file: File, chunkIndex: Int): ByteArray {
        RandomAccessFile(file, "r").use { raf ->
            val startAt = chunkIndex.toLong() * CHUNK_SIZE
            raf.seek(startAt)
            // Uses a Long offset so files past 2 GB don't overflow. The last chunk is shorter:
            // chunk 2 of a 2.5 MB file reads 524288 bytes from offset 2097152.
            val toRead = minOf(CHUNK_SIZE.toLong(), file.length() - startAt).toInt()
            val buffer = ByteArray(toRead)
            raf.readFully(buffer)
            return buffer
        }
    }
}
