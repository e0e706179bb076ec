package ir.dalritra.khodkhan

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import ir.dalritra.khodkhan.databinding.ActivityPersonalPlannerBinding
import ir.dalritra.khodkhan.databinding.DialogAddPersonalTaskBinding
import org.json.JSONArray
import org.json.JSONObject

/**
 * The weekly study planner: the current plan and past ones, the student's own tasks, and how hard
 * each course is, which the generated plan weighs.
 */
class PersonalPlannerActivity : BaseActivity() {

    private lateinit var binding: ActivityPersonalPlannerBinding
    private lateinit var api: ApiClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPersonalPlannerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        api = ApiClient(TokenStore(this))

        binding.buttonAddTask.setOnClickListener { showAddTaskDialog() }
        binding.buttonGeneratePlan.setOnClickListener { generate() }
        load()
    }

    /**
     * The spinner covers only this request. On failure the error replaces the current-plan text
     * and the lists keep whatever they last showed.
     */
    private fun load() {
        binding.progress.visibility = View.VISIBLE
        api.getPersonalPlanner { result ->
            runOnUiThread {
                binding.progress.visibility = View.GONE
                val json = result.body
                if (!result.success || json == null) {
                    binding.textCurrentPlan.text = result.error ?: "خطا در دریافت برنامه"
                    return@runOnUiThread
                }
                bind(json)
            }
        }
    }

    /**
     * Each container is emptied before it is filled, so the reload after an add, delete or rating
     * rebuilds the lists instead of appending to them.
     */
    private fun bind(json: JSONObject) {
        val current = json.optJSONObject("currentPlan")
        binding.textCurrentPlan.text = if (current == null) "هنوز برنامه‌ای ساخته نشده." else planText(current)

        binding.containerPastPlans.removeAllViews()
        // A missing array reads as empty, so that section just stays blank.
        val past = json.optJSONArray("pastPlans") ?: JSONArray()
        for (i in 0 until past.length()) {
            binding.containerPastPlans.addView(caption("${past.getJSONObject(i).optStringSafe("createdAt")}\n${planText(past.getJSONObject(i))}"))
        }

        binding.containerTasks.removeAllViews()
        val tasks = json.optJSONArray("tasks") ?: JSONArray()
        for (i in 0 until tasks.length()) {
            val task = tasks.getJSONObject(i)
            val row = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
            // Width 0 with weight 1 gives the title all the width the delete button leaves; -2 is
            // WRAP_CONTENT.
            row.addView(caption("${task.optStringSafe("title")} - ${slot(task)}"), LinearLayout.LayoutParams(0, -2, 1f))
            row.addView(MaterialButton(this, null, com.google.android.material.R.attr.borderlessButtonStyle).apply {
                text = "حذف"
                // The id comes from the task this row was built for. Success reloads the whole
                // planner; failure only shows a toast.
                setOnClickListener { api.deletePersonalTask(task.optInt("id")) { reloadOrToast(it, "حذف ناموفق بود") } }
            })
            binding.containerTasks.addView(row)
        }

        binding.containerCourses.removeAllViews()
        val courses = json.optJSONArray("courses") ?: JSONArray()
        for (i in 0 until courses.length()) {
            val course = courses.getJSONObject(i)
            binding.containerCourses.addView(caption(course.optStringSafe("title")))
            binding.containerCourses.addView(RatingBar(this).apply {
                numStars = 5
                stepSize = 1f
                // A course without a stored difficulty shows 0 stars.
                rating = course.optInt("difficulty").toFloat()
                // Set after the stored value, so only the student's own change is sent.
                setOnRatingBarChangeListener { _, value, _ ->
                    api.setCourseDifficulty(course.optInt("studentCourseId"), value.toInt()) {
                        reloadOrToast(it, "ذخیره‌ی سختی درس ناموفق بود")
                    }
                }
            }, LinearLayout.LayoutParams(-2, -2))
        }
    }

    /**
     * Switches to the UI thread itself, so API callbacks can pass their result straight in.
     */
    private fun reloadOrToast(result: ApiResult, fallback: String) {
        runOnUiThread {
            if (result.success) load() else Toast.makeText(this, result.error ?: fallback, Toast.LENGTH_LONG).show()
        }
    }

    private fun caption(text: String) = TextView(this).apply {
        this.text = text
        setTextAppearance(R.style.TextAppearance_Khodkhan_Body)
        setPadding(0, 8, 0, 8)
    }

    /**
     * A day number missing from DAY_NAMES shows an empty day name instead of failing. For example,
     * dayOfWeek 1 with 16:00 and 17:00 gives DAY_NAMES[1] followed by "16:00–17:00".
     */
    private fun slot(item: JSONObject) =
        "${DAY_NAMES[item.optInt("dayOfWeek")] ?: ""} ${item.optStringSafe("startTime")}–${item.optStringSafe("endTime")}"

    private fun planText(plan: JSONObject): String {
        val blocks = plan.optJSONArray("blocks") ?: JSONArray()
        return (0 until blocks.length()).joinToString("\n") { i ->
            val block = blocks.getJSONObject(i)
            "${slot(block)}: ${block.optStringSafe("title")}"
        }
    }

    private fun showAddTaskDialog() {
        val dialogBinding = DialogAddPersonalTaskBinding.inflate(layoutInflater)
        // The map keeps insertion order, so the list starts at day 6 and a dropdown position maps
        // back to its day number.
        val days = DAY_NAMES.entries.toList()
        var dayOfWeek = days.first().key
        var start = "16:00"
        var end = "17:00"
        dialogBinding.dropdownDayOfWeek.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, days.map { it.value }))
        dialogBinding.dropdownDayOfWeek.setText(days.first().value, false)
        // Only a pick changes the day. If the dropdown is left alone, the first entry's key is
        // sent.
        dialogBinding.dropdownDayOfWeek.setOnItemClickListener { _, _, position, _ -> dayOfWeek = days[position].key }
        dialogBinding.buttonStartTime.text = "شروع: $start"
        dialogBinding.buttonEndTime.text = "پایان: $end"
        dialogBinding.buttonStartTime.setOnClickListener {
            pickTime(start) { start = it; dialogBinding.buttonStartTime.text = "شروع: $it" }
        }
        dialogBinding.buttonEndTime.setOnClickListener {
            pickTime(end) { end = it; dialogBinding.buttonEndTime.text = "پایان: $it" }
        }

        AlertDialog.Builder(this)
            .setTitle("کار شخصی جدید")
            .setView(dialogBinding.root)
            .setPositiveButton("افزودن") { _, _ ->
                val title = dialogBinding.inputTaskTitle.text?.toString()?.trim().orEmpty()
                // A blank title sends nothing. The dialog still closes, because AlertDialog
                // buttons dismiss it.
                if (title.isEmpty()) {
                    Toast.makeText(this, "عنوان کار را بنویس.", Toast.LENGTH_LONG).show()
                    return@setPositiveButton
                }
                api.addPersonalTask(title, dayOfWeek, start, end) { reloadOrToast(it, "افزودن کار ناموفق بود") }
            }
            .setNegativeButton("انصراف", null)
            .show()
    }

    private fun pickTime(current: String, onPicked: (String) -> Unit) {
        // current always comes from this dialog as "HH:mm"; for example, "16:00" gives 16 and 0.
        val (hour, minute) = current.split(":").map { it.toInt() }
        // This is a 24-hour picker. The result is zero-padded (9:05 becomes "09:05"), matching the
        // defaults, so pickTime can parse it again later.
        TimePickerDialog(this, { _, h, m -> onPicked("%02d:%02d".format(h, m)) }, hour, minute, true).show()
    }

    /**
     * The button is off while the request runs so a second tap can't start another generation. It
     * comes back on after either outcome.
     */
    private fun generate() {
        binding.progressGenerate.visibility = View.VISIBLE
        binding.buttonGeneratePlan.isEnabled = false
        api.generatePersonalPlan { result ->
            runOnUiThread {
                binding.progressGenerate.visibility = View.GONE
                binding.buttonGeneratePlan.isEnabled = true
                if (result.success) load()
                else Toast.makeText(this, result.error ?: "ساخت برنامه ناموفق بود", Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        /** ISO day numbers, as the server keeps them, in the order of the Iranian week. */
        val DAY_NAMES = linkedMapOf(
            6 to "شنبه", 7 to "یکشنبه", 1 to "دوشنبه", 2 to "سه‌شنبه", 3 to "چهارشنبه", 4 to "پنجشنبه", 5 to "جمعه"
        )
    }
}
