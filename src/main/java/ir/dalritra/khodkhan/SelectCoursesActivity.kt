/*
 * Loads the course setup data from the API and then does one of two things: it shows a blocking
 * message, or it builds one card per course with a checkbox and a teacher dropdown. On save it
 * sends the checked course ids and their teacher choices back. load hands the body to bind, which
 * calls buildCourseRow once per course, and each call appends a CourseRow to rows. rows is the
 * shared state that save reads later. In the teacher ids, 0 means no teacher and -1 means a new
 * teacher whose name is typed into a text field. API callbacks are moved onto the UI thread before
 * they touch any view.
 */
package ir.dalritra.khodkhan

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import ir.dalritra.khodkhan.databinding.ActivitySelectCoursesBinding
import org.json.JSONObject

class SelectCoursesActivity : BaseActivity() {

    private lateinit var binding: ActivitySelectCoursesBinding
    private lateinit var api: ApiClient
    /**
     * Holds rows in the same order their cards were added; save reads checkbox state and
     * selectedTeacherId from here, not from the views themselves.
     */
    private val rows = mutableListOf<CourseRow>()

    /**
     * Ties a course id to its widgets and teacher list; selectedTeacherId is mutable because a
     * dropdown pick updates it.
     */
    private data class CourseRow(
        val courseId: Int,
        val checkbox: CheckBox,
        val teacherDropdown: AutoCompleteTextView,
        val newTeacherInput: EditText,
        val teacherOptions: List<Pair<Int, String>>,
        var selectedTeacherId: Int,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectCoursesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        api = ApiClient(TokenStore(this))

        binding.buttonGoToMajor.setOnClickListener {
            startActivity(Intent(this, SelectMajorActivity::class.java)); finish()
        }
        binding.buttonSave.setOnClickListener { save() }
        // Runs after the listeners and api are set, since bind may reveal the save button.
        load()
    }

    private fun load() {
        binding.progress.visibility = View.VISIBLE
        // The callback may arrive off the main thread, so every view change is wrapped in
        // runOnUiThread.
        api.getSetupCourses { r ->
            runOnUiThread {
                binding.progress.visibility = View.GONE
                val body = r.body
                // Both a failed call and a successful call with no body land in the else branch,
                // which shows the server error or a fixed fallback text.
                if (r.success && body != null) bind(body)
                else { binding.textMessage.visibility = View.VISIBLE; binding.textMessage.text = r.error ?: "خطا در دریافت دروس" }
            }
        }
    }

    private fun bind(body: JSONObject) {
        // needsMajorFirst wins over noActiveTerm, and only this case reveals the button to the
        // major screen; both early returns leave the save button hidden.
        if (body.optBoolean("needsMajorFirst")) {
            binding.textMessage.visibility = View.VISIBLE
            binding.textMessage.text = "اول باید رشته و دانشگاهت را انتخاب کنی."
            binding.buttonGoToMajor.visibility = View.VISIBLE
            return
        }
        if (body.optBoolean("noActiveTerm")) {
            binding.textMessage.visibility = View.VISIBLE
            binding.textMessage.text = "در حال حاضر ترم فعالی برای انتخاب درس وجود ندارد."
            return
        }
        binding.textTermTitle.visibility = View.VISIBLE
        binding.textTermTitle.text = "ترم: ${body.optStringSafe("termTitle")} - رشته: ${body.optStringSafe("majorTitle")}"

        // A missing courses array returns before the save button appears; an empty array still
        // shows it, so saving then sends empty collections.
        val courses = body.optJSONArray("courses") ?: return
        for (i in 0 until courses.length()) {
            val c = courses.getJSONObject(i)
            buildCourseRow(c)
        }
        binding.buttonSave.visibility = View.VISIBLE
    }

    private fun buildCourseRow(course: JSONObject) {
        // optInt yields 0 when the id is missing.
        val courseId = course.optInt("id")
        val card = MaterialCardView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = dp(10) }
            setCardBackgroundColor(ContextCompat.getColor(context, R.color.surface))
            radius = dp(16).toFloat()
            strokeColor = ContextCompat.getColor(context, R.color.border)
            strokeWidth = dp(1)
            setContentPadding(dp(14), dp(14), dp(14), dp(14))
        }
        val inner = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val cb = CheckBox(this).apply {
            text = course.optStringSafe("title")
            isChecked = course.optBoolean("isSelected")
            setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        }
        inner.addView(cb)

        val options = mutableListOf<Pair<Int, String>>()
        // Options hold position 0 as (0, no teacher), then the server's teachers in order, then
        // (-1, new teacher) last. The adapter is built from the same list, so a click position
        // indexes straight back into options. For example, with two teachers, positions run 0 to 3
        // and position 3 gives -1.
        options.add(0 to "بدون استاد")
        val teachers = course.optJSONArray("teachers")
        if (teachers != null) for (j in 0 until teachers.length()) {
            val t = teachers.getJSONObject(j)
            options.add(t.optInt("id") to t.optStringSafe("fullName"))
        }
        options.add(-1 to "+ استاد جدید")

        val dropdown = AutoCompleteTextView(this).apply {
            setAdapter(ArrayAdapter(this@SelectCoursesActivity, android.R.layout.simple_list_item_1, options.map { it.second }))
            inputType = InputType.TYPE_NULL
            // With typing off, a tap is what opens the list; without touch-mode focus the first tap
            // already counts as that click.
            isFocusableInTouchMode = false
            setOnClickListener { showDropDown() }
            // Starts hidden unless the course is already selected.
            visibility = if (cb.isChecked) View.VISIBLE else View.GONE
            setPadding(0, dp(8), 0, 0)
        }
        val newInput = EditText(this).apply {
            hint = "نام استاد جدید"
            visibility = View.GONE
            setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        }
        // A JSON null or absent selectedTeacherId becomes 0, the no-teacher option.
        val defTeacherId = if (course.isNull("selectedTeacherId")) 0 else course.optInt("selectedTeacherId")
        // If defTeacherId matches no option, the dropdown text stays empty but the row still
        // carries that id into save.
        val row = CourseRow(courseId, cb, dropdown, newInput, options, defTeacherId)
        // نمایش استاد فعلی درس در فهرست، اگر در گزینه‌ها باشد
        options.find { it.first == defTeacherId }?.let { dropdown.setText(it.second, false) }

        dropdown.setOnItemClickListener { _, _, pos, _ ->
            row.selectedTeacherId = options[pos].first
            // Only the -1 choice reveals the name field.
            newInput.visibility = if (row.selectedTeacherId == -1) View.VISIBLE else View.GONE
        }
        cb.setOnCheckedChangeListener { _, checked ->
            dropdown.visibility = if (checked) View.VISIBLE else View.GONE
            // Unchecking hides the name field but keeps selectedTeacherId, so rechecking reuses
            // the earlier choice.
            if (!checked) newInput.visibility = View.GONE
        }
        inner.addView(dropdown)
        inner.addView(newInput)
        card.addView(inner)
        binding.containerCourses.addView(card)
        rows.add(row)
    }

    private fun save() {
        // Only checked rows contribute ids.
        val ids = rows.filter { it.checkbox.isChecked }.map { it.courseId }
        val teachers = mutableMapOf<Int, Int>()
        val newTeachers = mutableMapOf<Int, String>()
        for (row in rows) {
            if (row.checkbox.isChecked) {
                teachers[row.courseId] = row.selectedTeacherId
                // A -1 choice is still put in teachers; the name goes into newTeachers only when
                // it is non-blank after trimming, so an empty name sends -1 with no matching
                // entry.
                if (row.selectedTeacherId == -1) {
                    val name = row.newTeacherInput.text?.toString()?.trim() ?: ""
                    if (name.isNotEmpty()) newTeachers[row.courseId] = name
                }
            }
        }
        binding.progress.visibility = View.VISIBLE
        api.saveSetupCourses(ids, teachers, newTeachers) { r ->
            runOnUiThread {
                binding.progress.visibility = View.GONE
                // On success the screen is replaced by MyCoursesActivity; on failure it stays open
                // with the error shown.
                if (r.success) { startActivity(Intent(this, MyCoursesActivity::class.java)); finish() }
                else { binding.textMessage.visibility = View.VISIBLE; binding.textMessage.text = r.error ?: "ذخیره ناموفق بود" }
            }
        }
    }

    /**
     * Converts dp to pixels by the display density, truncating the result; for example, 10 at
     * density 2.75 gives 27.5, which becomes 27.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
