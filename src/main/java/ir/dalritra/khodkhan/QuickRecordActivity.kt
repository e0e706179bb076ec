/*
 * Decides from the static RecordingService.isRecording flag whether to stop the running recording
 * or start a new one. Starting is a chain of callbacks. onCreate checks RECORD_AUDIO and, on
 * Android 13 and later, POST_NOTIFICATIONS, and asks for any missing ones through
 * permissionLauncher. requestProjection then opens the system capture prompt, and
 * projectionLauncher passes the granted result to startRecording. Every path ends in finish, which
 * closes without a transition. The companion builds the two launch intents with
 * FLAG_ACTIVITY_NEW_TASK so they can be started from a non-activity context.
 */
package ir.dalritra.khodkhan

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Headless activity that starts or stops a recording.
 *
 * It asks for the missing permissions and the screen-capture permission, starts
 * [RecordingService], then finishes.
 *
 *   mode=toggle (default)
 *       Start a recording if idle; stop-and-save if one is running.
 *   mode=start (with title and courseId)
 *       Start-only.
 */
class QuickRecordActivity : AppCompatActivity() {

    /**
     * Only an explicit microphone denial stops the flow. A denied notification permission still
     * goes on to the capture prompt, and so does a grants map with no microphone key, which
     * happens when that permission was already held.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
            // Recording needs the microphone permission.
            if (grants[Manifest.permission.RECORD_AUDIO] == false) {
                Toast.makeText(this, "بدون اجازه‌ی میکروفون نمی‌شود ضبط کرد.", Toast.LENGTH_LONG).show()
                finish()
            } else {
                requestProjection()
            }
        }

    /**
     * The capture prompt's resultCode and data go to RecordingService unchanged. The activity
     * finishes whatever the prompt returns.
     */
    private val projectionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            if (result.resultCode == RESULT_OK && data != null) {
                startRecording(result.resultCode, data)
            } else {
                Toast.makeText(this, "ضبط شروع نشد - اجازه‌ی ضبط صدا داده نشد.", Toast.LENGTH_LONG).show()
            }
            finish()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When re-created, don't ask for permissions or start a recording again.
        if (savedInstanceState != null) return

        // A missing mode extra means toggle. Any other value, including "start", is treated as
        // start-only.
        val toggleRequested = (intent.getStringExtra(EXTRA_MODE) ?: MODE_TOGGLE) == MODE_TOGGLE
        if (RecordingService.isRecording) {
            // In start mode a running recording only triggers a notice; no permissions are asked
            // and nothing is stopped.
            if (toggleRequested) {
                // The stop request is sent as an ACTION_STOP intent. The toast appears at once,
                // not after the service has saved.
                startService(
                    Intent(this, RecordingService::class.java).setAction(RecordingService.ACTION_STOP)
                )
                Toast.makeText(this, "ضبط تمام شد و ذخیره شد.", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "ضبط از قبل در جریان است.", Toast.LENGTH_SHORT).show()
            }
            finish()
            return
        }

        val missing = buildList {
            if (ContextCompat.checkSelfPermission(this@QuickRecordActivity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED
            ) add(Manifest.permission.RECORD_AUDIO)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this@QuickRecordActivity, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
            ) add(Manifest.permission.POST_NOTIFICATIONS)
        }
        if (missing.isEmpty()) requestProjection() else permissionLauncher.launch(missing.toTypedArray())
    }

    private fun requestProjection() {
        val mgr = getSystemService(MediaProjectionManager::class.java)
        projectionLauncher.launch(mgr.createScreenCaptureIntent())
    }

    private fun startRecording(resultCode: Int, resultData: Intent) {
        // Minute precision: two recordings started in the same minute with the same course title
        // get identical titles.
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())
        // Intent extras first; otherwise fall back to the class scheduled for now.
        val explicitCourseId = intent.getIntExtra(EXTRA_COURSE_ID, -1).takeIf { it != -1 }
        // The schedule is checked only when there is no course ID extra; -1 is the value for
        // "absent".
        val scheduled = if (explicitCourseId == null) ClassScheduleStore.currentClass(this) else null
        val courseId = explicitCourseId ?: scheduled?.courseId
        // A title extra wins even when the course ID came from the schedule. With courseTitle
        // "Physics" the title is "Physics - " plus the date. With no course title it is a fixed
        // prefix plus the date.
        val courseTitle = intent.getStringExtra(EXTRA_TITLE) ?: scheduled?.courseTitle
        val title = if (courseTitle != null) "$courseTitle - $date" else "کلاس $date"
        // Whether to capture device playback audio and the microphone is read from RecordingPrefs
        // each time a recording starts.
        RecordingService.start(
            this,
            resultCode,
            resultData,
            title,
            courseId,
            RecordingPrefs.isExternalEnabled(this),
            RecordingPrefs.isMicEnabled(this),
        )
        Toast.makeText(this, "ضبط «$title» شروع شد.", Toast.LENGTH_SHORT).show()
    }

    // Close without an exit animation.
    override fun finish() {
        super.finish()
        // overridePendingTransition is deprecated on newer API levels; the suppression keeps it in
        // use here.
        @Suppress("DEPRECATION")
        overridePendingTransition(0, 0)
    }

    companion object {
        private const val EXTRA_MODE = "mode"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_COURSE_ID = "courseId"
        private const val MODE_TOGGLE = "toggle"
        private const val MODE_START = "start"

        /**
         * Used to start or stop recording in one tap; course data comes from the schedule when
         * starting.
         */
        fun toggleIntent(context: Context): Intent =
            Intent(context, QuickRecordActivity::class.java)
                .putExtra(EXTRA_MODE, MODE_TOGGLE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        /**
         * Sends the course title and ID as extras, so startRecording skips the schedule lookup.
         */
        fun startIntent(context: Context, courseTitle: String, courseId: Int): Intent =
            Intent(context, QuickRecordActivity::class.java)
                .putExtra(EXTRA_MODE, MODE_START)
                .putExtra(EXTRA_TITLE, courseTitle)
                .putExtra(EXTRA_COURSE_ID, courseId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
