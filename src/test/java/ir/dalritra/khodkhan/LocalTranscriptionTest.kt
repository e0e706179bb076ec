/*
 * Drives the on-device transcription path end to end under Robolectric: onboarding choice, model
 * predownload, recording, local transcription and submitting the text. Recordings go through the
 * real RecordingService fed by the fake microphone, and the WAV's samples are also registered with
 * the MediaExtractor shadow so they can be decoded. WorkManager runs synchronously, so queued work
 * only runs once the test driver marks its constraints met; networkUpFor does that. Battery state
 * is faked with sticky broadcasts, which must be sent before recording for the service to see
 * them.
 */
package ir.dalritra.khodkhan

import android.app.Activity
import android.content.Intent
import android.media.MediaFormat
import android.os.BatteryManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import java.io.File
import kotlin.math.sin
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

class LocalTranscriptionTest : AppTest() {

    @Before
    fun deviceParts() {
        // The synchronous executor runs each work item on the thread that releases it, so the work
        // has finished or suspended when setAllConstraintsMet returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Robolectric's codec for WAV's raw PCM passes the samples through, as Android's does.
        ShadowMediaCodec.addDecoder("audio/raw", ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output -> output.put(input) })
    }

    /**
     * Records [chunks] of the fake microphone's tone through RecordingService and stops; the WAV
     * file's samples are given to Robolectric's MediaExtractor as the file's audio track.
     */
    private fun recordAndStop(chunks: Int) {
        // Install the microphone source before the service starts, or the first reads would not
        // come from the tone.
        val reads = fakeMicrophone(chunks)
        RecordingService.start(app, Activity.RESULT_OK, Intent(), "کلاس آزمایشی", 1, false, true)
        // Delivers the start intent queued by RecordingService.start to a fresh service with
        // startId 1; the stop command later reuses this instance.
        val service = Robolectric.buildService(RecordingService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // single() requires exactly one recording in the directory, so each test may call this
        // only once.
        val file = File(app.filesDir, "recordings").listFiles()!!.single()
        // 3200 bytes are 1600 little-endian 16-bit samples: an even index keeps the low byte and
        // an odd one the high byte (shr 8) of sample i / 2. Each chunk restarts the sine, as the
        // fake microphone does on each read.
        val tone = ByteArray(3200) { i -> (0.3 * 32_767 * sin((i / 2) * 0.2)).toInt().let { if (i % 2 == 0) it else it shr 8 }.toByte() }
        // For 20 chunks this is 64,000 bytes, the same count the service writes after the WAV
        // header.
        val pcm = ByteArray(chunks * 3200) { tone[it % 3200] }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), MediaFormat.createAudioFormat("audio/raw", 16_000, 1), pcm)
        // Stopping before every chunk is read would leave a shorter file and a shorter transcript
        // than the tests expect.
        awaitOnMain(what = "audio read") { reads.get() == chunks }
        app.startService(Intent(app, RecordingService::class.java).setAction(RecordingService.ACTION_STOP))
        // startId 2 goes to the same running instance, so the stop reaches the service that owns
        // the recording.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
    }

    /** The device's network comes up for the queued work [name], which then runs. */
    private fun networkUpFor(name: String) {
        // Assigned inside the polling lambda, so it stays a nullable var until the poll succeeds.
        var id: java.util.UUID? = null
        awaitOnMain(what = "$name queued") {
            // Only the first work under the unique name is released; any later work queued under
            // that name is left waiting.
            id = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().firstOrNull()?.id
            id != null
        }
        // Marks network and any other constraints as met, which, with the synchronous executor,
        // runs the work immediately.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(id!!)
    }

    /**
     * Calls doWork directly inside runBlocking, bypassing WorkManager and its constraints, and
     * returns the worker's Result.
     */
    private fun downloadModel() = runBlocking { TestListenableWorkerBuilder.from(app, PredownloadModelWorker::class.java).build().doWork() }

    /**
     * A sticky broadcast stays available after it is sent, so code that reads the current battery
     * state later still sees this level (out of a scale of 100) and plug state; plugged 0 means on
     * battery.
     */
    private fun battery(level: Int, plugged: Int) = app.sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
    )

    @Test
    fun chooseLocalThenARecordingIsTranscribedOnTheDeviceAndSubmitted() {
        signIn()
        val home = launch(HomeActivity::class.java)
        // Home shows the transcription-choice dialog at launch for a user who has not chosen yet.
        val onboarding = ShadowDialog.getLatestDialog() as AlertDialog
        // Picking the local option queues the predownload_model work, which waits for the network.
        onboarding.findViewById<View>(R.id.cardLocal)!!.performClick()
        networkUpFor("predownload_model")
        // 10 s timeout because the download runs through WorkManager and reports back to Home
        // asynchronously.
        awaitOnMain(10_000, "model downloaded") { home.text(R.id.textModelDownloadStatus) == "مدل تبدیل صدا به متن روی گوشی آماده است." }
        assertTrue(LocalWhisperEngine(app).isModelDownloaded())
        // With a choice made, Home no longer shows the choice banner.
        assertEquals(View.GONE, home.findViewById<View>(R.id.cardModelChoiceBanner).visibility)

        // 400 chunks of 100 ms give 40 s of audio.
        recordAndStop(chunks = 400)
        awaitOnMain(10_000, "transcript on Home") { home.text(R.id.textTranscript).isNotEmpty() }
        // The 40 s come back as two segments, 30 s and then 10 s.
        assertEquals("(گفتار 30.0 ثانیه)\n(گفتار 10.0 ثانیه)", home.text(R.id.textTranscript))
        // The submit work's unique name is the prefix plus the session title given to
        // RecordingService.start.
        networkUpFor("submit_local_کلاس آزمایشی")
        awaitOnMain(10_000, "submitted") { home.text(R.id.textStatus).startsWith("متن جلسه ثبت شد") }
        val session = backend.list("sessions").last()
        assertEquals("Completed", session.getString("status"))
        assertEquals(2, session.getJSONArray("segments").length())
        // The second segment starts where the first 30 s segment ends.
        assertEquals(30.0, session.getJSONArray("segments").getJSONObject(1).getDouble("start"), 0.0)
        // Only text is submitted: no audio reaches the backend.
        assertTrue(backend.recordings.isEmpty())
    }

    @Test
    fun anHourLongTranscriptAndASecondOneUnderTheSameTitleAreBothSubmitted() {
        signIn()
        // 120 segments of 30 s each cover 0 to 3600 s, an hour of transcript.
        val hour = (0 until 120).map { Triple(it * 30.0, it * 30.0 + 30, "بخش $it از درس امروز: پیمایش درخت دودویی و پیچیدگی زمانی") }
        SubmitTranscriptWorker.enqueue(app, "کلاس بدون عنوان", null, hour, listOf(95.5))
        // The same title gives the same unique work name, so both submissions share one queue
        // entry name; this one carries courseId 1 and only the first two segments.
        SubmitTranscriptWorker.enqueue(app, "کلاس بدون عنوان", 1, hour.take(2), emptyList())
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        awaitOnMain(10_000, "both submitted") {
            // Releases every work under the name on each poll, so a second work that becomes
            // runnable only after the first still gets its constraints met.
            WorkManager.getInstance(app).getWorkInfosForUniqueWork("submit_local_کلاس بدون عنوان").get().forEach { driver.setAllConstraintsMet(it.id) }
            backend.list("sessions").count { it.getString("title") == "کلاس بدون عنوان" } == 2
        }
        // Destructuring takes the first two matches in backend order, which is expected to follow
        // enqueue order.
        val (first, second) = backend.list("sessions").filter { it.getString("title") == "کلاس بدون عنوان" }
        assertEquals(120, first.getJSONArray("segments").length())
        assertEquals(95.5, first.getJSONArray("bookmarks").getDouble(0), 0.0)
        // The second session keeps its own two segments and course id.
        assertEquals(listOf(2, 1), listOf(second.getJSONArray("segments").length(), second.getInt("courseId")))
        // No queued transcript file is left once both are submitted.
        assertEquals(0, File(app.filesDir, "transcripts").list()!!.size)
    }

    @Test
    fun skippingLeavesTheBannerWhichOpensTheChoice() {
        // Not signed in here; the choice dialog still appears at launch.
        val home = launch(HomeActivity::class.java)
        val onboarding = ShadowDialog.getLatestDialog() as AlertDialog
        onboarding.findViewById<View>(R.id.buttonSkip)!!.performClick()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.cardModelChoiceBanner).visibility)
        assertFalse(onboarding.isShowing)

        // A second Home must not open a new dialog, so the latest dialog is still the dismissed
        // one.
        val again = launch(HomeActivity::class.java)
        assertEquals(onboarding, ShadowDialog.getLatestDialog())
        again.click(R.id.buttonChooseModelNow)
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.cardCloud)!!.performClick()
        // Choosing the cloud option stores false, which differs from no choice at all (null).
        assertEquals(false, RecordingPrefs.localTranscriptionChoice(app))
        assertEquals(View.GONE, again.findViewById<View>(R.id.cardModelChoiceBanner).visibility)
    }

    @Test
    fun anInterruptedDownloadIsRetriedAndNotCounted() {
        // The test backend cuts off the next model download partway.
        backend.interruptNextModelDownload = true
        // An interrupted download makes the worker ask for a retry rather than fail.
        assertEquals(ListenableWorker.Result.retry(), downloadModel())
        // The partial file must not count as a downloaded model.
        assertFalse(LocalWhisperEngine(app).isModelDownloaded())

        val percents = mutableListOf<Int>()
        // A static hook; it receives each reported progress percent.
        PredownloadModelWorker.onProgress = { percents.add(it) }
        assertEquals(ListenableWorker.Result.success(), downloadModel())
        assertTrue(LocalWhisperEngine(app).isModelDownloaded())
        assertEquals(100, percents.last())
        // The completed file must match the served model byte for byte, so nothing from the
        // interrupted attempt is kept.
        assertTrue(File(app.filesDir, "models/ggml-base.bin").readBytes().contentEquals(ir.dalritra.khodkhan.stubs.StubBackend.MODEL))
    }

    @Test
    fun aPauseVerdictHoldsTheWorkUntilTheDeviceRecovers() {
        signIn()
        // Local transcription is chosen and the model is downloaded, so only the battery decides
        // whether work runs now.
        RecordingPrefs.setLocalTranscription(app, true)
        downloadModel()
        val statuses = mutableListOf<String>()
        // The service reports status from a background thread, so the list is guarded by its own
        // lock.
        RecordingService.onStatus = { synchronized(statuses) { statuses.add(it) } }
        var transcript: String? = null
        RecordingService.onTranscript = { transcript = it }
        // 10% and unplugged must make the service pause before transcribing.
        battery(level = 10, plugged = 0)

        recordAndStop(chunks = 20)
        awaitOnMain(what = "pause reason") { synchronized(statuses) { statuses.isNotEmpty() } }
        // The first status is the pause reason asking the user to plug in the charger.
        assertEquals("باتری گوشی کم شده - لطفاً شارژر رو بزن تا ادامه بدیم", statuses.first())
        // Gives a paused transcription time to run by mistake before checking that none ran.
        Thread.sleep(500)
        assertEquals(null, transcript)

        // Plugging in at the same 10% level is enough to resume.
        battery(level = 10, plugged = BatteryManager.BATTERY_PLUGGED_AC)
        // 20 chunks of 100 ms transcribe as one 2.0 s segment.
        awaitOnMain(10_000, "transcribed after charging") { transcript == "(گفتار 2.0 ثانیه)" }
    }

    @Test
    fun withoutTheModelTheRecordingGoesToTheCloud() {
        signIn()
        // Local is chosen but downloadModel is never called, so no model is on the device.
        RecordingPrefs.setLocalTranscription(app, true)
        var outcome: UploadOutcome? = null
        RecordingService.onUploadDone = { outcome = it }
        recordAndStop(chunks = 20)
        awaitOnMain(10_000, "cloud upload") { outcome != null }
        val id = (outcome as UploadOutcome.Success).sessionId
        // A 44-byte WAV header plus 20 chunks of 3200 bytes, 64,044 bytes, reach the backend
        // unchanged.
        assertEquals(44 + 20 * 3200, backend.recordings.getValue(id).size)
    }
}
