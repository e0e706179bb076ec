/*
 * Loads the account's profile and billing summary from ApiClient, shows them in text views, and
 * lets the user edit first name, last name and entry year. onCreate starts the profile and billing
 * requests without waiting for either, and their answers may arrive in any order. Each response is
 * posted to the main looper and then bound to its own views. bindProfile keeps the last profile
 * values in fields that prefill the edit dialog. Saving calls updateProfile and, on success,
 * reloads the profile from the server instead of applying the edited values locally.
 */
package ir.dalritra.khodkhan

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import ir.dalritra.khodkhan.databinding.ActivityAccountBinding
import ir.dalritra.khodkhan.databinding.DialogEditProfileBinding
import org.json.JSONObject

class AccountActivity : BaseActivity() {

    private lateinit var binding: ActivityAccountBinding
    private lateinit var api: ApiClient
    /**
     * ApiClient callbacks are re-posted through this handler, so view updates run on the main
     * thread whatever thread the callback arrives on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * These hold the last values from bindProfile and prefill the edit dialog; until the first
     * load finishes they stay empty and 0.
     */
    private var currentFirstName = ""
    private var currentLastName = ""
    /**
     * An entry year of 0 means no year and is shown as empty text.
     */
    private var currentEntryYear = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        // The client must exist before loadProfile and loadBilling run, because both use it
        // immediately.
        api = ApiClient(TokenStore(this))

        binding.buttonEditProfile.setOnClickListener { showEditProfileDialog() }

        loadProfile()
        loadBilling()
    }

    private fun loadProfile() {
        // Only the profile request shows the spinner; it is hidden again on both success and
        // failure.
        binding.progress.visibility = View.VISIBLE
        api.getProfile { result ->
            mainHandler.post {
                binding.progress.visibility = View.GONE
                if (result.success && result.body != null) {
                    bindProfile(result.body)
                } else {
                    // On failure the name view shows the error text, or a fixed message when error
                    // is null.
                    binding.textFullName.text = result.error ?: "خطا در دریافت پروفایل"
                }
            }
        }
    }

    private fun bindProfile(body: JSONObject) {
        currentFirstName = body.optStringSafe("firstName")
        currentLastName = body.optStringSafe("lastName")
        currentEntryYear = body.optInt("entryYear")

        // With both names empty, " " trims to "" and the placeholder is shown; with only "Ali",
        // the text is "Ali".
        binding.textFullName.text =
            "$currentFirstName $currentLastName".trim().ifBlank { "بدون نام" }

        // Blank values are dropped, so the separator appears only when both email and phone exist;
        // if neither exists, the text is empty.
        val contactParts = listOfNotNull(
            body.optStringSafe("email").takeIf { it.isNotBlank() },
            body.optStringSafe("phoneNumber").takeIf { it.isNotBlank() }
        )
        binding.textEmailPhone.text = contactParts.joinToString(" · ")

        val majorTitle = body.optStringSafe("majorTitle").takeIf { it.isNotBlank() }
        val universityTitle = body.optStringSafe("universityTitle").takeIf { it.isNotBlank() }
        binding.textMajorUniversity.text =
            listOfNotNull(majorTitle, universityTitle).joinToString(" - ")

        // optInt gives 0 for a missing year, so the label is left empty rather than showing year
        // 0.
        binding.textEntryYear.text =
            if (currentEntryYear > 0) "سال ورود: $currentEntryYear" else ""
    }

    private fun showEditProfileDialog() {
        val dialogBinding = DialogEditProfileBinding.inflate(layoutInflater)
        dialogBinding.inputFirstName.setText(currentFirstName)
        dialogBinding.inputLastName.setText(currentLastName)
        dialogBinding.inputEntryYear.setText(
            if (currentEntryYear > 0) currentEntryYear.toString() else ""
        )

        AlertDialog.Builder(this)
            .setTitle("ویرایش پروفایل")
            .setView(dialogBinding.root)
            .setPositiveButton("ذخیره") { _, _ ->
                val firstName = dialogBinding.inputFirstName.text?.toString()?.trim().orEmpty()
                val lastName = dialogBinding.inputLastName.text?.toString()?.trim().orEmpty()
                // An empty or non-numeric year, such as "13a9", becomes 0 and is sent as 0.
                val entryYear = dialogBinding.inputEntryYear.text?.toString()?.toIntOrNull() ?: 0
                saveProfile(firstName, lastName, entryYear)
            }
            .setNegativeButton("انصراف", null)
            .show()
    }

    private fun saveProfile(firstName: String, lastName: String, entryYear: Int) {
        // The edited values reach the screen only through the reload, so the views show what the
        // server stored.
        api.updateProfile(firstName, lastName, entryYear) { result ->
            mainHandler.post {
                if (result.success) {
                    // The reload also refreshes the cached name and year fields used by the next
                    // edit dialog.
                    loadProfile()
                } else {
                    AlertDialog.Builder(this@AccountActivity)
                        .setMessage(result.error ?: "ذخیره ناموفق بود")
                        .setPositiveButton("باشه", null)
                        .show()
                }
            }
        }
    }

    private fun loadBilling() {
        // A failed billing request is ignored, so the billing views keep their layout defaults.
        api.getBilling { result ->
            mainHandler.post {
                if (result.success && result.body != null) {
                    bindBilling(result.body)
                }
            }
        }
    }

    private fun bindBilling(body: JSONObject) {
        // The unlimited flag takes priority, and the numeric balance is then not shown.
        binding.textCreditBalance.text = if (body.optBoolean("hasUnlimitedAiCredit")) {
            "دریک نامحدود"
        } else {
            "${body.optInt("aiCreditBalance")} دریک"
        }

        // isNull is true for a missing key or a JSON null; in either case the average is left out
        // instead of formatting a NaN.
        val averageScore = if (body.isNull("averageQuizScore")) {
            null
        } else {
            body.optDouble("averageQuizScore")
        }

        binding.textUsageSummary.text = buildString {
            append("کلاس\u200cهای ضبط\u200cشده: ${body.optInt("classesRecordedTotal")}\n")
            append("آزمون\u200cهای انجام\u200cشده: ${body.optInt("quizAttemptsTotal")}")
            if (averageScore != null) {
                // "%.0f" rounds to a whole number in the default locale, so 72.6 prints as 73.
                append(" (میانگین نمره: ${"%.0f".format(averageScore)})")
            }
            append("\n")
            append("جزوه\u200cهای آپلودشده: ${body.optInt("pamphletsUploadedTotal")}")
        }

        // The three count arrays are read by the same index as monthLabels, whose length sets the
        // number of rows.
        val monthLabels = body.optJSONArray("monthLabels")
        val classCounts = body.optJSONArray("classCountsByMonth")
        val quizCounts = body.optJSONArray("quizCountsByMonth")
        val pamphletCounts = body.optJSONArray("pamphletCountsByMonth")

        // Without monthLabels, the breakdown view keeps whatever text it already had.
        if (monthLabels != null) {
            binding.textMonthlyBreakdown.text = buildString {
                for (i in 0 until monthLabels.length()) {
                    // A missing array or a short one gives 0 for that month; labels of length 3
                    // with classCounts of length 2 give 0 classes for the third month.
                    val classes = classCounts?.optInt(i) ?: 0
                    val quizzes = quizCounts?.optInt(i) ?: 0
                    val pamphlets = pamphletCounts?.optInt(i) ?: 0
                    append("${monthLabels.optStringSafe(i)}: $classes کلاس، $quizzes آزمون، $pamphlets جزوه")
                    // A newline goes only between rows, so the text has no trailing line break.
                    if (i != monthLabels.length() - 1) append("\n")
                }
            }
        }
    }
}
