/*
 * Each edit to the search field and each onResume call load. load reads the trimmed text, shows
 * the progress view and calls getTeachers. Its callback moves to the UI thread and drops any
 * answer whose text no longer matches the field. On failure it shows an error; otherwise bind
 * builds a new adapter over the JSON array and maps a tapped row's position to that teacher's id.
 * binding and api are set in onCreate before the first onResume reaches load, and load needs both.
 */
package ir.dalritra.khodkhan

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import ir.dalritra.khodkhan.databinding.ActivityTeacherListBinding
import ir.dalritra.khodkhan.databinding.ItemTeacherRowBinding
import org.json.JSONArray
import org.json.JSONObject

/**
 * Lists teachers, filtered by the search text as it changes; a tap opens the teacher's page.
 */
class TeacherListActivity : BaseActivity() {

    /**
     * Assigned in onCreate; load and bind read it, so neither may run before onCreate.
     */
    private lateinit var binding: ActivityTeacherListBinding
    private lateinit var api: ApiClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTeacherListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        // Built before the text watcher is added and before onResume, the first places that call
        // load.
        api = ApiClient(TokenStore(this))

        binding.inputSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Fires on every edit, even one that only adds a space; "ab" and "ab " both send "ab",
            // and the earlier answer still matches the field and is shown.
            override fun afterTextChanged(s: Editable?) = load()
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads on return, so a rating given on the teacher's page shows in the list.
        load()
    }

    /**
     * Null text becomes "", so an empty field requests the unfiltered list.
     */
    private fun currentSearch() = binding.inputSearch.text?.toString()?.trim().orEmpty()

    private fun load() {
        // Captured before the request so the callback can compare it with the field as it is when
        // the answer arrives.
        val search = currentSearch()
        // Hidden only by an answer for the current text, so it stays visible while stale answers
        // are dropped.
        binding.progress.visibility = View.VISIBLE
        api.getTeachers(search) { ok, body, error ->
            runOnUiThread {
                // An answer to an older search text is dropped; the newer one is on its way.
                if (search != currentSearch()) return@runOnUiThread
                binding.progress.visibility = View.GONE
                // On failure the previous adapter stays, so rows from an earlier search remain
                // under the error text.
                if (!ok || body == null) {
                    binding.textEmpty.visibility = View.VISIBLE
                    binding.textEmpty.text = error ?: "خطا در دریافت اساتید"
                    return@runOnUiThread
                }
                bind(body)
            }
        }
    }

    private fun bind(body: JSONArray) {
        // Copies the array into a list; getJSONObject throws JSONException if any element is not
        // an object.
        val teachers = (0 until body.length()).map { body.getJSONObject(it) }
        binding.textEmpty.visibility = if (teachers.isEmpty()) View.VISIBLE else View.GONE
        // This text is always set, but it shows only for an empty list; it replaces any error
        // message from a failed load.
        binding.textEmpty.text = "استادی با این نام پیدا نشد."
        // A new adapter on each load; resource id 0 is never used because getView inflates the row
        // itself.
        binding.listView.adapter = object : ArrayAdapter<JSONObject>(this, 0, teachers) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reuses a recycled row through bind instead of inflating a new one for each
                // position.
                val row = if (convertView == null) ItemTeacherRowBinding.inflate(layoutInflater, parent, false)
                else ItemTeacherRowBinding.bind(convertView)
                val teacher = teachers[position]
                row.rowTitle.text = teacher.optStringSafe("fullName")
                // A missing or null rating shows the placeholder. Otherwise one decimal is shown,
                // e.g. 3.96 becomes "★ 4.0", with digits formatted in the device's default locale.
                row.rowSubtitle.text = if (teacher.isNull("averageRating")) "هنوز امتیازی ثبت نشده"
                else "★ ${"%.1f".format(teacher.optDouble("averageRating"))}"
                return row.root
            }
        }
        // position indexes the list captured in this bind; optInt gives 0 when a teacher has no
        // id.
        binding.listView.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, TeacherDetailActivity::class.java)
                .putExtra(TeacherDetailActivity.EXTRA_TEACHER_ID, teachers[position].optInt("id")))
        }
    }
}
