/*
 * Shows the quizzes of one course as a list and opens the tapped quiz in QuizTakeActivity.
 * onCreate reads the course id and title from the intent, builds the API client and loads the
 * list, and onResume loads it again each time the screen comes back to the front. load fetches the
 * quizzes and either shows an error message or passes the array to bindList. bindList builds the
 * rows and keeps their ids in list order for the click handler.
 */
package ir.dalritra.khodkhan

import android.content.Intent
import android.os.Bundle
import android.view.View
import ir.dalritra.khodkhan.databinding.ActivityQuizListBinding
import org.json.JSONArray

class QuizListActivity : BaseActivity() {
    private lateinit var binding: ActivityQuizListBinding
    private lateinit var api: ApiClient
    /**
     * Stays -1 if the intent has no course id, and is sent to the API unchanged.
     */
    private var courseId = -1
    /**
     * Holds the ids in list order, so a tapped position maps to its quiz; it is replaced on each
     * non-empty load.
     */
    private var quizIds: List<Int> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQuizListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        intent.getStringExtra(EXTRA_COURSE_TITLE)?.let {
            binding.toolbar.title = "آزمون‌های $it"
        }
        courseId = intent.getIntExtra(EXTRA_COURSE_ID, -1)
        api = ApiClient(TokenStore(this))
        load()
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    private fun load() {
        binding.progress.visibility = View.VISIBLE
        api.getQuizzesForCourse(courseId) { ok, body, err ->
            runOnUiThread {
                binding.progress.visibility = View.GONE
                // On failure the earlier adapter stays in place, and the message falls back to a
                // fixed text when err is null.
                if (!ok || body == null) {
                    binding.textEmpty.visibility = View.VISIBLE
                    binding.textEmpty.text = err ?: "خطا در دریافت آزمون‌ها"
                    return@runOnUiThread
                }
                bindList(body)
            }
        }
    }

    private fun bindList(body: JSONArray) {
        if (body.length() == 0) {
            binding.listView.adapter = null
            binding.textEmpty.visibility = View.VISIBLE
            // Set here, so an earlier load's error does not stay as the empty message.
            binding.textEmpty.text = "برای این درس هنوز آزمونی ساخته نشده."
            return
        }
        binding.textEmpty.visibility = View.GONE

        val rows = (0 until body.length()).map { i ->
            val q = body.getJSONObject(i)
            // The isNull check turns a missing or JSON null bestScore into null, meaning not yet
            // taken; optDouble alone would give NaN.
            val best = if (q.isNull("bestScore")) null else q.optDouble("bestScore")
            val subtitle = buildString {
                append("${q.optInt("questionCount")} سوال، ${q.optInt("duration")} دقیقه")
                if (best != null) {
                    // %.0f rounds to a whole number, so 87.6 shows as 88.
                    append(" - بهترین نمره: ${"%.0f".format(best)}٪")
                } else {
                    append(" - هنوز شرکت نکرده‌ای")
                }
            }
            QuizRow(
                id = q.optInt("id"),
                title = q.optStringSafe("title"),
                subtitle = subtitle
            )
        }

        quizIds = rows.map { it.id }
        binding.listView.adapter = QuizzesAdapter(this, rows)
        // The listener reads quizIds when tapped, so it follows the most recently bound rows.
        binding.listView.setOnItemClickListener { _, _, position, _ ->
            startActivity(
                Intent(this, QuizTakeActivity::class.java)
                    .putExtra("quizId", quizIds[position])
            )
        }
    }

    companion object {
        const val EXTRA_COURSE_ID = "courseId"
        const val EXTRA_COURSE_TITLE = "courseTitle"
    }
}
