/*
 * Shows the signed-in student's name, major, credit balance and recording controls, and routes
 * taps to the other screens. onCreate wires the buttons once, while onResume reloads profile and
 * credits and installs the static callbacks of RecordingService, PredownloadModelWorker and
 * SubmitTranscriptWorker, which onDestroy clears again. After an upload succeeds, pollStatus keeps
 * asking the server about that session through mainHandler until it reaches a final state.
 */
package ir.dalritra.khodkhan

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import ir.dalritra.khodkhan.databinding.ActivityHomeBinding
import ir.dalritra.khodkhan.databinding.DialogModelChoiceOnboardingBinding
import ir.dalritra.khodkhan.databinding.DialogRecordingSetupBinding
import ir.dalritra.khodkhan.databinding.DialogTranscriptionChoiceBinding

/**
 * The student's home: name and credits, the record controls, and the way to every other screen.
 */
class HomeActivity : BaseActivity() {

    private lateinit var binding: ActivityHomeBinding
    private lateinit var api: ApiClient
    /**
     * Holds the delayed status polls; onDestroy drops every pending one so no poll runs after the
     * screen is gone.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // One client for the whole screen, built on the stored token, serves the profile, credits,
        // courses and status requests.
        api = ApiClient(TokenStore(this))
        // Every sign-in and every signed-in start passes here: fetch the class schedule and set the next reminder.
        ClassReminderScheduler.syncFromServer(this)

        binding.buttonAccount.setOnClickListener { open(AccountActivity::class.java) }
        binding.buttonSearch.setOnClickListener { open(SearchActivity::class.java) }
        binding.buttonTeachers.setOnClickListener { open(TeacherListActivity::class.java) }
        binding.buttonPersonalPlanner.setOnClickListener { open(PersonalPlannerActivity::class.java) }
        binding.buttonGpaCalculator.setOnClickListener { open(GpaCalculatorActivity::class.java) }
        binding.buttonOpenWebsite.setOnClickListener {
            // Like the pamphlet links, a missing browser just leaves the tap without effect.
            runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(WEBSITE_URL))) }
        }
        // Home is marked selected before the listener is attached, so this does not trigger any
        // navigation.
        binding.bottomNav.selectedItemId = R.id.navHome
        // The other tabs open their screens and leave Home selected, so Back returns to it.
        binding.bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navCourses -> open(MyCoursesActivity::class.java)
                R.id.navClasses -> open(SessionsListActivity::class.java)
                R.id.navAccount -> open(AccountActivity::class.java)
            }
            // The listener's return value decides whether the tapped item becomes selected; true
            // only for Home keeps Home highlighted after another tab opens its screen.
            item.itemId == R.id.navHome
        }

        binding.buttonRecord.setOnClickListener {
            // While a recording runs the same button stops it.
            if (RecordingService.isRecording) startActivity(QuickRecordActivity.toggleIntent(this))
            else showRecordingSetup()
        }
        // addBookmark reports false when no recording runs, and the message says so instead of
        // marking anything.
        binding.buttonBookmark.setOnClickListener {
            binding.textStatus.text =
                if (RecordingService.addBookmark()) "این لحظه نشانه‌گذاری شد." else "ضبطی در جریان نیست."
        }
        // Each toggle inverts the saved preference and redraws both labels from storage, so a
        // label shows what was stored, not what was tapped.
        binding.buttonToggleExternal.setOnClickListener {
            RecordingPrefs.setExternalEnabled(this, !RecordingPrefs.isExternalEnabled(this))
            showToggles()
        }
        binding.buttonToggleMic.setOnClickListener {
            RecordingPrefs.setMicEnabled(this, !RecordingPrefs.isMicEnabled(this))
            showToggles()
        }

        // The download card stays hidden until PredownloadModelWorker reports progress or
        // completion.
        binding.cardModelDownloadProgress.visibility = View.GONE
        binding.buttonChooseModelNow.setOnClickListener { showTranscriptionChoice() }
        if (!OnboardingPrefs.hasShownModelChoiceDialog(this)) showModelChoiceOnboarding()
    }

    /** Asked once: transcribe on the device or in the cloud; skipping leaves the banner on Home. */
    private fun showModelChoiceOnboarding() {
        // Marked before the dialog shows, so leaving mid-dialog still counts as shown and the next
        // start does not ask again.
        OnboardingPrefs.markShownModelChoiceDialog(this)
        val dialogBinding = DialogModelChoiceOnboardingBinding.inflate(layoutInflater)
        // Not cancelable: Back cannot close it, only a card or the skip button.
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).setCancelable(false).show()
        offerChoice(dialog, dialogBinding.cardLocal, dialogBinding.cardCloud)
        dialogBinding.buttonSkip.setOnClickListener { dialog.dismiss(); showModelChoiceBanner() }
    }

    private fun showTranscriptionChoice() {
        val dialogBinding = DialogTranscriptionChoiceBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).setTitle("تبدیل صدا به متن").setView(dialogBinding.root).show()
        offerChoice(dialog, dialogBinding.cardLocal, dialogBinding.cardCloud)
    }

    /** Both choice dialogs: a tap on either card keeps that choice and closes the dialog. */
    private fun offerChoice(dialog: AlertDialog, local: View, cloud: View) {
        local.setOnClickListener { chooseTranscription(true); dialog.dismiss() }
        cloud.setOnClickListener { chooseTranscription(false); dialog.dismiss() }
    }

    /** Keeps the choice; on-device transcription starts the model download right away. */
    private fun chooseTranscription(local: Boolean) {
        RecordingPrefs.setLocalTranscription(this, local)
        if (local) PredownloadModelWorker.enqueue(this)
        showModelChoiceBanner()
    }

    private fun showModelChoiceBanner() {
        // The banner shows only while no choice is stored, so a choice made in either dialog hides
        // it.
        binding.cardModelChoiceBanner.visibility =
            if (RecordingPrefs.localTranscriptionChoice(this) == null) View.VISIBLE else View.GONE
    }

    /**
     * percent is used as the bar's progress directly, 100 when the model is ready.
     */
    private fun showModelDownload(text: String, percent: Int) {
        binding.cardModelDownloadProgress.visibility = View.VISIBLE
        binding.progressModelDownload.progress = percent
        binding.textModelDownloadStatus.text = text
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending pollStatus call before the screen goes.
        mainHandler.removeCallbacksAndMessages(null)
        // The service and workers outlive this screen; the next Home sets these again on resume.
        PredownloadModelWorker.onProgress = null
        PredownloadModelWorker.onDone = null
        RecordingService.onStatus = null
        RecordingService.onTranscript = null
        SubmitTranscriptWorker.onSubmitSucceeded = null
        RecordingService.onStateChanged = null
        RecordingService.onLevel = null
        RecordingService.onUploadProgress = null
        RecordingService.onUploadDone = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return, so a profile edited in Account shows here too.
        loadProfile()
        loadCredits()
        showToggles()
        showRecordingState()
        showModelChoiceBanner()
        // Installed on every resume, so a Home that comes back after another one's onDestroy
        // cleared the callbacks gets them again.
        PredownloadModelWorker.onProgress = { percent ->
            runOnUiThread { showModelDownload("در حال دانلود مدل تبدیل صدا به متن: $percent٪", percent) }
        }
        PredownloadModelWorker.onDone = { runOnUiThread { showModelDownload("مدل تبدیل صدا به متن روی گوشی آماده است.", 100) } }
        RecordingService.onStatus = { status -> runOnUiThread { binding.textStatus.text = status } }
        RecordingService.onTranscript = { text -> runOnUiThread { binding.textTranscript.text = text } }
        SubmitTranscriptWorker.onSubmitSucceeded = { sessionId ->
            runOnUiThread { binding.textStatus.text = "متن جلسه ثبت شد؛ آن را در «کلاس‌ها» ببین. (جلسه‌ی $sessionId)" }
        }
        // The service reports from its own threads; every view change is posted to the main thread.
        RecordingService.onStateChanged = { runOnUiThread { showRecordingState() } }
        // rms in 0..1 is scaled by 400 and capped, so the meter is full at 0.25; for example rms
        // 0.05 shows 20.
        RecordingService.onLevel = { rms ->
            runOnUiThread { binding.levelMeter.progress = (rms * 400).coerceIn(0.0, 100.0).toInt() }
        }
        // sent and total count upload parts, for example "3 of 10".
        RecordingService.onUploadProgress = { sent, total ->
            runOnUiThread { binding.textStatus.text = "در حال ارسال: $sent از $total بخش" }
        }
        RecordingService.onUploadDone = { outcome ->
            runOnUiThread {
                // A successful upload starts polling its session; a failure shows the service's
                // message and stops there.
                when (outcome) {
                    is UploadOutcome.Success -> pollStatus(outcome.sessionId)
                    is UploadOutcome.Failure -> binding.textStatus.text = outcome.message
                }
            }
        }
    }

    private fun showToggles() {
        binding.textToggleExternalState.text = if (RecordingPrefs.isExternalEnabled(this)) "روشن" else "خاموش"
        binding.textToggleMicState.text = if (RecordingPrefs.isMicEnabled(this)) "روشن" else "خاموش"
    }

    /**
     * When not recording, the meter is zeroed but the status text is left, so the last upload or
     * error message stays visible.
     */
    private fun showRecordingState() {
        val recording = RecordingService.isRecording
        binding.buttonRecord.text = if (recording) "پایان ضبط" else "شروع ضبط کلاس"
        binding.buttonBookmark.isEnabled = recording
        if (recording) binding.textStatus.text = "در حال ضبط…"
        else binding.levelMeter.progress = 0
    }

    /** Shows the uploaded session's processing state, asking again every 5 s while it is processed. */
    private fun pollStatus(sessionId: Int) {
        // A failed request or a response with no status shows the error and ends polling for this
        // session.
        api.getStatus(sessionId) { result ->
            runOnUiThread {
                val status = result.body?.optStringSafe("status")
                if (!result.success || status == null) {
                    binding.textStatus.text = result.error ?: "خطا در دریافت وضعیت جلسه"
                    return@runOnUiThread
                }
                binding.textStatus.text = when (status) {
                    "Completed" -> "جلسه آماده است: متن و خلاصه را در «کلاس‌ها» ببین."
                    "Failed" -> "پردازش جلسه ناموفق بود."
                    else -> "ارسال شد؛ در حال پردازش…"
                }
                // Any other status re-arms a poll 5 000 ms later; two non-final answers followed
                // by Completed make three requests about 10 s apart in total.
                if (status != "Completed" && status != "Failed") {
                    mainHandler.postDelayed({ pollStatus(sessionId) }, 5_000)
                }
            }
        }
    }

    /** Asks for the course and a title, then starts through QuickRecordActivity. */
    private fun showRecordingSetup() {
        val dialogBinding = DialogRecordingSetupBinding.inflate(layoutInflater)
        // courses stays empty until the response arrives, and chosen stays null unless a course is
        // picked from the dropdown.
        var courses = listOf<Pair<Int, String>>()
        var chosen: Pair<Int, String>? = null
        api.getMyCourses { result ->
            runOnUiThread {
                // A response with no courses array leaves the dropdown empty, and recording can
                // still start without a course.
                val arr = result.body?.optJSONArray("courses") ?: return@runOnUiThread
                courses = (0 until arr.length()).map { arr.getJSONObject(it).let { c -> c.optInt("courseId") to c.optStringSafe("title") } }
                dialogBinding.dropdownCourse.setAdapter(
                    ArrayAdapter(this, android.R.layout.simple_list_item_1, courses.map { it.second })
                )
            }
        }
        // The adapter lists course titles in the same order as courses, so the position picks the
        // matching pair.
        dialogBinding.dropdownCourse.setOnItemClickListener { _, _, position, _ -> chosen = courses[position] }
        AlertDialog.Builder(this)
            .setTitle("ضبط کلاس")
            .setView(dialogBinding.root)
            .setPositiveButton("شروع ضبط") { _, _ ->
                // A typed title wins over the course's; with neither, the class scheduled for now is used.
                val title = dialogBinding.inputTitle.text?.toString()?.trim().orEmpty().ifBlank { chosen?.second.orEmpty() }
                // A title given without a picked course sends -1 as the course id.
                startActivity(
                    if (title.isEmpty()) QuickRecordActivity.toggleIntent(this)
                    else QuickRecordActivity.startIntent(this, title, chosen?.first ?: -1)
                )
            }
            .setNegativeButton("انصراف", null)
            .show()
    }

    private fun open(screen: Class<*>) {
        startActivity(Intent(this, screen))
    }

    private fun loadProfile() {
        binding.progress.visibility = View.VISIBLE
        // The spinner stays up until the profile response returns, whether it succeeds or fails.
        api.getProfile { result ->
            runOnUiThread {
                binding.progress.visibility = View.GONE
                val json = result.body
                if (!result.success || json == null) {
                    binding.textUserName.text = result.error ?: "خطا در دریافت پروفایل"
                    return@runOnUiThread
                }
                // First and last name are joined and trimmed, so one missing part leaves no stray
                // space; both missing fall back to the default name.
                binding.textUserName.text =
                    "${json.optStringSafe("firstName")} ${json.optStringSafe("lastName")}".trim()
                        .ifBlank { "دانشجوی خودخوان" }
                // Blank parts are filtered out, so a missing major or university leaves no
                // dangling separator, and both missing give an empty line.
                binding.textUserDetail.text = listOf(
                    json.optStringSafe("majorTitle"), json.optStringSafe("universityTitle")
                ).filter { it.isNotBlank() }.joinToString(" - ")
            }
        }
    }

    private fun loadCredits() {
        api.getCredits { result ->
            runOnUiThread {
                // A failed or empty credits response leaves the previous credit text as it was.
                val json = result.body ?: return@runOnUiThread
                if (!result.success) return@runOnUiThread
                // The unlimited flag wins over any balance the server also sends.
                binding.textCredits.text = if (json.optBoolean("hasUnlimitedAiCredit")) {
                    "اعتبار: نامحدود"
                } else {
                    "اعتبار: ${json.optInt("aiCreditBalance")} دریک"
                }
            }
        }
    }

    companion object {
        const val WEBSITE_URL = "https://learning-portal.example/"
    }
}
