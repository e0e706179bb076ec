/*
 * Lists the user's courses for the current term and lets them open the notes or the quizzes for a
 * course. Each time the screen is created or resumed, load fetches the list through ApiClient and
 * switches to the UI thread. A failure shows an error in textEmpty, and a success goes to
 * bindCourses. bindCourses turns the JSON into CourseRow items for the ListView, and tapping a row
 * opens a two-choice dialog that starts the chosen screen. Reloading in onResume makes changes
 * made in SelectMajorActivity appear on return.
 */
package ir.dalritra.khodkhan

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import ir.dalritra.khodkhan.databinding.ActivityMyCoursesBinding
import org.json.JSONObject

class MyCoursesActivity : BaseActivity() {

    private lateinit var binding: ActivityMyCoursesBinding
    private lateinit var api: ApiClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyCoursesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.buttonEditCourses.setOnClickListener {
            startActivity(Intent(this, SelectMajorActivity::class.java))
        }
        api = ApiClient(TokenStore(this))
        load()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every return to the screen, including the first start right after onCreate.
        load()
    }

    private fun load() {
        // Each load starts by hiding any earlier empty or error text, so only this load's outcome
        // is shown.
        binding.textEmpty.visibility = View.GONE
        binding.progress.visibility = View.VISIBLE
        // The callback's thread is not assumed, so every view change is posted to the UI thread.
        api.getMyCourses { result ->
            runOnUiThread {
                binding.progress.visibility = View.GONE
                val json = result.body
                if (!result.success || json == null) {
                    binding.textEmpty.visibility = View.VISIBLE
                    // The server's error message is preferred, and the fixed text is used only
                    // when it is null.
                    binding.textEmpty.text = result.error ?: "خطا در دریافت دروس"
                    return@runOnUiThread
                }
                bindCourses(json)
            }
        }
    }

    private fun bindCourses(json: JSONObject) {
        val termTitle = json.optStringSafe("termTitle")
        // When the title is blank, the view is left in whatever state it already had.
        if (termTitle.isNotBlank()) {
            binding.textTermTitle.visibility = View.VISIBLE
            binding.textTermTitle.text = "ترم: ${termTitle}"
        }
        val arr = json.optJSONArray("courses")
        // A missing array and an empty one are treated alike: the empty text is shown, in place of
        // any earlier error, and the old adapter is cleared.
        if (arr == null || arr.length() == 0) {
            binding.listView.adapter = null
            binding.textEmpty.visibility = View.VISIBLE
            binding.textEmpty.text = "درسی برای این ترم ثبت نشده."
            return
        }
        // A missing courseId becomes 0 through optInt, and a blank title or professor gets a
        // placeholder, so each row always has text to show.
        val rows = mutableListOf<CourseRow>()
        for (i in 0 until arr.length()) {
            val c = arr.getJSONObject(i)
            rows.add(
                CourseRow(
                    c.optInt("courseId"),
                    c.optStringSafe("title").ifBlank { "بدون عنوان" },
                    c.optStringSafe("professorName").ifBlank { "استاد مشخص نشده" },
                )
            )
        }
        binding.listView.adapter = CoursesAdapter(this, rows)
        // rows is the same list given to the adapter, so the click position indexes it directly.
        binding.listView.setOnItemClickListener { _, _, position, _ ->
            val row = rows[position]
            AlertDialog.Builder(this)
                .setTitle(row.title)
                .setItems(arrayOf("جزوه‌ها و خلاصه‌ی هوش مصنوعی", "آزمون‌ها")) { _, which ->
                    val target = if (which == 0) PamphletListActivity::class.java else QuizListActivity::class.java
                    val intent = Intent(this, target)
                    intent.putExtra("courseId", row.courseId)
                    intent.putExtra("courseTitle", row.title)
                    startActivity(intent)
                }
                .show()
        }
    }
}
