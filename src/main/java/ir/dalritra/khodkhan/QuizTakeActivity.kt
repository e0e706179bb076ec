package ir.dalritra.khodkhan

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import ir.dalritra.khodkhan.databinding.ActivityQuizTakeBinding
import org.json.JSONObject

/**
 * Shows a quiz's questions with their options; submit scores the answers in percent, sends the
 * score as an attempt and shows it.
 */
class QuizTakeActivity : BaseActivity() {

    private lateinit var binding: ActivityQuizTakeBinding
    private lateinit var api: ApiClient
    /**
     * Stays -1 when the intent carries no quiz id.
     */
    private var quizId = -1
    /** One radio group and the correct option's index per question, in question order. */
    private val answers = mutableListOf<Pair<RadioGroup, Int>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQuizTakeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        quizId = intent.getIntExtra(EXTRA_QUIZ_ID, -1)
        api = ApiClient(TokenStore(this))

        // Submit stays off until the questions are bound.
        binding.buttonSubmit.isEnabled = false
        binding.buttonSubmit.setOnClickListener { submit() }
        load()
    }

    private fun load() {
        binding.progress.visibility = View.VISIBLE
        api.getQuizDetail(quizId) { result ->
            runOnUiThread {
                binding.progress.visibility = View.GONE
                val json = result.body
                if (!result.success || json == null) {
                    showResult(result.error ?: "خطا در دریافت آزمون")
                    return@runOnUiThread
                }
                bind(json)
            }
        }
    }

    private fun bind(quiz: JSONObject) {
        binding.toolbar.title = quiz.optStringSafe("title").ifBlank { "آزمون" }
        val questions = quiz.optJSONArray("questions") ?: org.json.JSONArray()
        for (i in 0 until questions.length()) {
            val q = questions.getJSONObject(i)
            binding.containerQuestions.addView(TextView(this).apply {
                text = "${i + 1}. ${q.optStringSafe("text")}"
                setTextAppearance(R.style.TextAppearance_Khodkhan_Headline)
                setPadding(0, 24, 0, 8)
            })
            // Each question gets its own group, so only one option per question can be checked.
            val group = RadioGroup(this)
            val options = q.optJSONArray("options") ?: org.json.JSONArray()
            for (j in 0 until options.length()) {
                // The option's index is its view id, so the checked id is the chosen index.
                group.addView(RadioButton(this).apply { id = j; text = options.optStringSafe(j) })
            }
            binding.containerQuestions.addView(group)
            // A question without correctIndex stores -1.
            answers.add(group to q.optInt("correctIndex", -1))
        }
        // A quiz with no questions can't be submitted, which also keeps the score in submit from
        // dividing by zero.
        binding.buttonSubmit.isEnabled = answers.isNotEmpty()
    }

    private fun submit() {
        // An unanswered question counts as wrong.
        val correct = answers.count { (group, correctIndex) -> group.checkedRadioButtonId == correctIndex }
        // Percent of questions answered correctly: 3 of 4 gives 75.0.
        val score = correct * 100.0 / answers.size
        // Submit comes back on only when sending fails, so a sent score can't be submitted twice.
        binding.buttonSubmit.isEnabled = false
        binding.progress.visibility = View.VISIBLE
        api.submitQuizAttempt(quizId, score) { result ->
            runOnUiThread {
                binding.progress.visibility = View.GONE
                if (result.success) {
                    // "%.0f" rounds: 2 of 3 is 66.67 and shows as 67.
                    showResult("نمره‌ی شما: ${"%.0f".format(score)}٪ ($correct از ${answers.size})")
                } else {
                    binding.buttonSubmit.isEnabled = true
                    showResult(result.error ?: "ثبت نمره ناموفق بود")
                }
            }
        }
    }

    private fun showResult(text: String) {
        binding.textScoreResult.visibility = View.VISIBLE
        binding.textScoreResult.text = text
    }

    companion object {
        const val EXTRA_QUIZ_ID = "quizId"
    }
}
