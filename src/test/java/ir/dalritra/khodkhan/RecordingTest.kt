/*
 * Covers recording with RecordingService, its chunked upload, the record widget and class
 * reminders under Robolectric. fakeMicrophone feeds the service a fixed number of 100 ms tone
 * chunks and counts the reads, so tests can wait until audio is recorded before stopping. Start
 * and stop commands are queued as started-service intents and delivered by runStartedService,
 * which reuses a running instance the way Android would, with start ids that must increase.
 * QuickRecordActivity needs permissions and the screen-capture result before it starts the
 * service; quickRecord supplies both. Each test reads the results back from the recordings
 * directory, the test backend and the notification and alarm shadows.
 */
package ir.dalritra.khodkhan

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.io.File
import java.time.LocalDateTime
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.sin
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog

/**
 * Robolectric's AudioRecord stands in for the microphone: each read gives 100 ms of a tone, paced
 * by a short sleep, for [chunks] reads, then nothing more.
 */
fun fakeMicrophone(chunks: Int, amplitude: Double = 0.3): AtomicInteger {
    // Counted atomically because the recording thread increments it while the test thread polls
    // it.
    val reads = AtomicInteger()
    ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
            // The sleep paces reads so the test can act mid-recording, such as adding a bookmark
            // after 200 reads.
            Thread.sleep(2)
            // Once the count is reached, each read returns 0 samples; no more audio is produced
            // after that.
            if (reads.get() >= chunks) return 0
            // The sine restarts at each read; amplitude 0.3 scales full 16-bit range (32,767) to
            // about 9,830.
            for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = (amplitude * 32_767 * sin(i * 0.2)).toInt().toShort()
            reads.incrementAndGet()
            // Each read fills the whole requested size, so file length is reads times the
            // service's read size.
            return sizeInShorts
        }
    })
    return reads
}

class RecordingTest : AppTest() {

    /**
     * Runs the service a started intent asked for, as Android would: in [controller]'s instance
     * unless there is none or it stopped itself, in which case a new instance gets the command.
     */
    private fun runStartedService(controller: ServiceController<RecordingService>? = null, startId: Int = 1): ServiceController<RecordingService> {
        // Takes the oldest queued start intent, so every start and stop must be delivered in the
        // order it was sent.
        val intent = shadowOf(app).nextStartedService
        assertEquals(RecordingService::class.java.name, intent.component!!.className)
        // An instance that called stopSelf would be destroyed on a device, so the next command
        // goes to a new instance, as Android would do.
        val running = controller?.takeUnless { shadowOf(it.get()).isStoppedBySelf }
        // startId should grow with each command so the service's own stopSelf(startId) bookkeeping
        // behaves as on a device.
        return (running ?: Robolectric.buildService(RecordingService::class.java, intent).create()).withIntent(intent).startCommand(0, startId)
    }

    /** QuickRecordActivity from [intent], with permissions granted and the screen-capture grant given. */
    private fun quickRecord(intent: Intent): Activity {
        // Without these grants the activity would ask for permissions instead of starting a
        // recording.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        val activity = launch(QuickRecordActivity::class.java, intent)
        // A finished activity handled the intent without asking for screen capture; otherwise it
        // waits for the capture result, answered here with RESULT_OK and an empty grant.
        if (!activity.isFinishing) {
            val request = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        }
        return activity
    }

    @Test
    fun recordFromHomeThenStopUploadsTheFileWithItsBookmarks() {
        signIn()
        // Records the microphone only; turning external audio off keeps the grant Intent unused.
        RecordingPrefs.setExternalEnabled(app, false)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val widget = widgets.createWidget(RecordWidgetProvider::class.java, R.layout.widget_record)
        // 400 reads of 100 ms are 40 s of audio.
        val reads = fakeMicrophone(chunks = 400)

        val home = launch(HomeActivity::class.java)
        home.click(R.id.buttonRecord)
        val setup = ShadowDialog.getLatestDialog() as AlertDialog
        val courses = setup.findViewById<AutoCompleteTextView>(R.id.dropdownCourse)!!
        // Courses load asynchronously; the test backend has two for this user.
        awaitOnMain(what = "courses in the dialog") { courses.adapter?.count == 2 }
        // Picks the first course, whose id 1 and title are checked on the uploaded session.
        courses.onItemClickListener.onItemClick(null, courses, 0, 0)
        setup.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Home's button opens the setup dialog, whose positive button starts QuickRecordActivity,
        // which in turn starts the service.
        quickRecord(nextStarted(home, QuickRecordActivity::class.java))
        val service = runStartedService()
        awaitOnMain(what = "recording on Home") { home.text(R.id.textStatus) == "در حال ضبط…" }
        assertEquals("در حال ضبط - برای پایان لمس کن", widgets.getViewFor(widget).findViewById<TextView>(R.id.widgetSubtitle).text.toString())

        // At 200 reads 20 s have been recorded, so the bookmark falls between 20 s and the 40 s
        // end.
        awaitOnMain(what = "20 s of audio") { reads.get() >= 200 }
        home.click(R.id.buttonBookmark)
        awaitOnMain(what = "all audio read") { reads.get() == 400 }
        // The tone at 0.3 of full scale must move the level meter past half.
        assertTrue(home.findViewById<com.google.android.material.progressindicator.LinearProgressIndicator>(R.id.levelMeter).progress > 50)

        // The widget's tap, like Home's button, toggles: this one stops.
        widgets.getViewFor(widget).findViewById<android.view.View>(R.id.widgetRoot).performClick()
        // The widget's tap opens QuickRecordActivity, which stops when a recording is running.
        val toggle = shadowOf(app).nextStartedActivity
        quickRecord(toggle)
        // The stop goes to the recording instance unless it already stopped itself.
        runStartedService(service)
        assertEquals(false, RecordingService.isRecording)

        awaitOnMain(10_000, "processed session on Home") { home.text(R.id.textStatus).startsWith("جلسه آماده است") }
        val file = File(app.filesDir, "recordings").listFiles()!!.single()
        // 44-byte header plus 400 chunks of 1600 samples of 2 bytes: 1,280,044 bytes.
        assertEquals(44L + 400 * 1600 * 2, file.length())
        val session = backend.list("sessions").last()
        // The title is the course title, followed by " - " and more text.
        assertEquals("ساختمان داده", session.getString("title").substringBefore(" - "))
        assertEquals(1, session.getInt("courseId"))
        assertArrayEquals(file.readBytes(), backend.recordings.getValue(session.getInt("id")))
        val bookmark = session.getJSONArray("bookmarks").getDouble(0)
        // Bookmark time was taken after at least 20 s and before the 40 s end.
        assertTrue("bookmark at $bookmark s", bookmark in 20.0..40.0)
        assertEquals("(متن خودکار این جلسه: 40 ثانیه صدا)", session.getString("transcript"))
        assertEquals("برای شروع ضبط لمس کن", widgets.getViewFor(widget).findViewById<TextView>(R.id.widgetSubtitle).text.toString())
    }

    @Test
    fun aClassStartedWhileTheLastOneUploadsIsRecordedAndUploadedToo() {
        signIn()
        // Upload results arrive on background threads, hence the synchronized list.
        val outcomes = java.util.Collections.synchronizedList(mutableListOf<UploadOutcome>())
        RecordingService.onUploadDone = { outcomes.add(it) }
        val stop = Intent(app, RecordingService::class.java).setAction(RecordingService.ACTION_STOP)
        // Same call as Home's flow would make, without the dialogs and activity.
        fun start(title: String, courseId: Int) =
            RecordingService.start(app, Activity.RESULT_OK, Intent(), title, courseId, external = false, mic = true)

        // A records 50 chunks, 5 s, 160,044 bytes with the header.
        var reads = fakeMicrophone(chunks = 50)
        start("کلاس الف", 1)
        var service = runStartedService()
        awaitOnMain(what = "A's audio") { reads.get() == 50 }
        // A's first chunk fails twice, so its upload ends about 3 s later, while B records.
        backend.failNextChunks = 2
        // The stop for A is delivered as startId 2 while its upload then runs in the background.
        app.startService(stop)
        service = runStartedService(service, 2)
        // Replaces the microphone source with a fresh counter so B's reads are counted from zero.
        reads = fakeMicrophone(chunks = 30)
        start("کلاس ب", 3)
        // B's start must reach the same instance while A's upload is still running.
        service = runStartedService(service, 3)
        awaitOnMain(10_000, "A uploaded") { outcomes.size == 1 }
        // A's upload finished while B was still recording, so the two do not block each other.
        assertEquals(true, RecordingService.isRecording)
        app.startService(stop)
        // startId 4 stops B, which then uploads on its own.
        runStartedService(service, 4)
        awaitOnMain(10_000, "B uploaded") { outcomes.size == 2 }

        // Sorting by name is relied on to put A's file first.
        val files = File(app.filesDir, "recordings").listFiles()!!.sortedBy { it.name }
        // A is 44 + 50 × 3200 = 160,044 bytes and B 44 + 30 × 3200 = 96,044 bytes.
        assertEquals(listOf(44L + 50 * 3200, 44L + 30 * 3200), files.map { it.length() })
        // Outcomes arrive in upload order, A then B, matching the sorted files.
        listOf("کلاس الف" to 1, "کلاس ب" to 3).forEachIndexed { i, (title, courseId) ->
            val id = (outcomes[i] as UploadOutcome.Success).sessionId
            val session = backend.list("sessions").single { it.getInt("id") == id }
            assertEquals(title, session.getString("title").substringBefore(" - "))
            assertEquals(courseId, session.getInt("courseId"))
            assertArrayEquals(files[i].readBytes(), backend.recordings.getValue(id))
        }
    }

    @Test
    fun aChunkThatFailsIsRetriedAndAFailedInitEndsTheUpload() {
        // 1,500,000 bytes of a repeating byte pattern, so a misplaced or repeated chunk would
        // change the content the backend stores.
        val file = File(app.filesDir, "class.wav").apply { writeBytes(ByteArray(1_500_000) { it.toByte() }) }
        var outcome: UploadOutcome? = null
        // Not signed in, so the init request is refused and no chunk is sent.
        ChunkedUploader(ApiClient(TokenStore(app))).upload(file, "t", null, emptyList(), { _, _ -> }) { outcome = it }
        awaitOnMain(what = "refused init") { outcome != null }
        assertEquals(UploadOutcome.Failure("ابتدا وارد شوید."), outcome)

        signIn()
        // The first chunk fails once and must be retried.
        backend.failNextChunks = 1
        val progress = mutableListOf<Pair<Int, Int>>()
        outcome = null
        ChunkedUploader(ApiClient(TokenStore(app))).upload(file, "t", null, listOf(1.5), { s, t -> progress.add(s to t) }) { outcome = it }
        awaitOnMain(10_000, "upload after a retry") { outcome != null }
        val id = (outcome as UploadOutcome.Success).sessionId
        // Two progress calls for two chunks, so each chunk is at least 750,000 bytes; the failed
        // attempt reports no progress.
        assertEquals(listOf(1 to 2, 2 to 2), progress)
        // The retried chunk is stored once, so the assembled upload equals the file.
        assertArrayEquals(file.readBytes(), backend.recordings.getValue(id))
    }

    @Test
    fun aReminderForTheCurrentClassStartsItsRecordingOrTurnsRemindersOff() {
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Signing in opens Home, which syncs the schedule and sets the next alarm.
        signIn()
        launch(HomeActivity::class.java)
        // One alarm is set: the next class reminder.
        awaitOnMain(what = "schedule stored and next alarm set") { alarms.scheduledAlarms.size == 1 }
        // The synced schedule has the test backend's two classes.
        assertEquals(2, ClassScheduleStore.load(app).size)

        // Builds a class that started 5 minutes ago and ends in 30 minutes today, so it is the
        // current class.
        val now = LocalDateTime.now()
        // withNano(0) keeps the times as whole seconds in their string form.
        ClassScheduleStore.save(app, JSONArray().put(JSONObject().put("courseId", 3).put("courseTitle", "مدار منطقی")
            .put("isoDayOfWeek", now.dayOfWeek.value).put("startTime", now.toLocalTime().minusMinutes(5).withNano(0).toString())
            .put("endTime", now.toLocalTime().plusMinutes(30).withNano(0).toString())))
        // The receiver reads the saved schedule, not the one from the backend.
        ClassReminderReceiver().onReceive(app, Intent(ClassReminderReceiver.ACTION_REMIND))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Fetched by its notification id.
        val reminder = notifications.getNotification(4002)
        val record = shadowOf(reminder.contentIntent).savedIntent
        assertEquals(QuickRecordActivity::class.java.name, record.component!!.className)
        // The reminder's intent records the current class's course id, 3.
        assertEquals(3, record.getIntExtra("courseId", -1))
        assertEquals("start", record.getStringExtra("mode"))
        // Showing the reminder leaves one alarm, not a second one.
        assertEquals(1, alarms.scheduledAlarms.size)

        // The reminder's second action is the one that turns reminders off.
        val disable = shadowOf(reminder.actions[1].actionIntent).savedIntent
        ClassReminderReceiver().onReceive(app, disable)
        assertEquals(false, RecordingPrefs.areClassRemindersEnabled(app))
        // Turning reminders off removes the shown reminder and every scheduled alarm.
        assertNull(notifications.getNotification(4002))
        assertEquals(0, alarms.scheduledAlarms.size)
    }

    @Test
    fun noClassNowShowsNoReminder() {
        // An empty schedule has no current class, so the receiver posts nothing.
        ClassScheduleStore.save(app, JSONArray())
        ClassReminderReceiver().onReceive(app, Intent(ClassReminderReceiver.ACTION_REMIND))
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }
}
