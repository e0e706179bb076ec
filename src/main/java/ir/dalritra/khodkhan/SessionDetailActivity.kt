package ir.dalritra.khodkhan

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import ir.dalritra.khodkhan.databinding.ActivitySessionDetailBinding
import org.json.JSONObject

/**
 * One recorded class: title, course, status, transcript and summary where present; sharing it
 * with classmates and deleting it.
 */
class SessionDetailActivity : BaseActivity() {

    private lateinit var binding: ActivitySessionDetailBinding
    private lateinit var api: ApiClient
    /**
     * Stays -1 when the intent carries no session id.
     */
    private var sessionId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySessionDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        sessionId = intent.getIntExtra(EXTRA_SESSION_ID, -1)
        api = ApiClient(TokenStore(this))

        binding.buttonDelete.setOnClickListener { confirmDelete() }
        load()
    }

    private fun load() {
        binding.progress.visibility = View.VISIBLE
        api.getSessionDetail(sessionId) { result ->
            runOnUiThread {
                binding.progress.visibility = View.GONE
                val json = result.body
                if (!result.success || json == null) {
                    showError(result.error ?: "خطا در دریافت جلسه")
                    return@runOnUiThread
                }
                bind(json)
            }
        }
    }

    private fun bind(json: JSONObject) {
        binding.textTitle.text = json.optStringSafe("title").ifBlank { "بدون عنوان" }
        binding.textMeta.text = listOf(json.optStringSafe("courseTitle"), json.optStringSafe("createdAt"))
            .filter { it.isNotBlank() }.joinToString(" · ")
        // Any other status, including a missing one, shows as still processing.
        binding.textStatus.text = "وضعیت: " + when (json.optStringSafe("status")) {
            "Completed" -> "تکمیل‌شده"
            "Failed" -> "ناموفق"
            else -> "در حال پردازش"
        }
        binding.textTranscript.text = json.optStringSafe("transcript").ifBlank { "متن این جلسه هنوز آماده نیست." }
        val summary = json.optJSONObject("summary")
        // Without a summary both summary texts are empty.
        binding.textSummaryBody.text = summary?.optStringSafe("body").orEmpty()
        val points = summary?.optJSONArray("keyPoints")
        binding.textSummaryKeyPoints.text =
            if (points == null) "" else (0 until points.length()).joinToString("\n") { "• ${points.optStringSafe(it)}" }

        // The listener is set after the stored state, so showing it sends nothing.
        binding.switchShare.setOnCheckedChangeListener(null)
        // A reload after a failed share resets the switch here; with the listener cleared, that
        // sends no second share.
        binding.switchShare.isChecked = json.optBoolean("isShared")
        binding.switchShare.setOnCheckedChangeListener { _, checked -> share(checked) }
    }

    private fun share(share: Boolean) {
        api.shareSession(sessionId, share) { result ->
            runOnUiThread {
                if (!result.success) {
                    // The switch goes back to what the server still holds.
                    showError(result.error ?: "تغییر اشتراک ناموفق بود")
                    load()
                }
            }
        }
    }

    private fun confirmDelete() {
        AlertDialog.Builder(this)
            .setMessage("این جلسه برای همیشه حذف شود؟")
            .setPositiveButton("حذف") { _, _ ->
                binding.progress.visibility = View.VISIBLE
                // Only success closes the screen; a failure leaves it open with the error.
                api.deleteSession(sessionId) { result ->
                    runOnUiThread {
                        binding.progress.visibility = View.GONE
                        if (result.success) finish() else showError(result.error ?: "حذف ناموفق بود")
                    }
                }
            }
            .setNegativeButton("انصراف", null)
            .show()
    }

    private fun showError(message: String) {
        binding.textError.visibility = View.VISIBLE
        binding.textError.text = message
    }

    companion object {
        const val EXTRA_SESSION_ID = "sessionId"
    }
}
