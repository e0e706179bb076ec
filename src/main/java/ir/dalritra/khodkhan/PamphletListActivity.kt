/*
 * Lists a course's pamphlets and offers actions for each one. onCreate reads the course extras and
 * builds the ApiClient. Every onResume calls load, which fetches the list through a callback and
 * switches to the UI thread. There it either shows the error or hands the JSON array to bind. bind
 * stores PamphletRow values in pamphlets, which the click listener indexes by position to open
 * showActions; each action starts the summary screen or opens a web page.
 */
package ir.dalritra.khodkhan

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import ir.dalritra.khodkhan.databinding.ActivityQuizListBinding

import org.json.JSONArray

class PamphletListActivity : BaseActivity() {

    private lateinit var binding: ActivityQuizListBinding
    private lateinit var api: ApiClient
    /**
     * Replaced in bind together with the adapter's rows, so a clicked position always maps to the
     * same row shown.
     */
    private var pamphlets: List<PamphletRow> = emptyList()
    private var courseId = -1

    data class PamphletRow(
        val id: Int,
        val title: String,
        val textReady: Boolean,
        val summaryReady: Boolean
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQuizListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        val courseTitle = intent.getStringExtra("courseTitle")
        binding.toolbar.title = courseTitle?.let { "جزوه\u200Cهای " + it } ?: "جزوه\u200Cها"

        /**
         * Defaults to -1 when the extra is missing, and that value is still sent to
         * getPamphletsForCourse.
         */
        courseId = intent.getIntExtra("courseId", -1)
        api = ApiClient(TokenStore(this))

        binding.listView.setOnItemClickListener { _, _, position, _ ->
            showActions(pamphlets[position])
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume refreshes the readiness flags after the user returns from
        // another screen.
        load()
    }

    private fun load() {
        binding.progress.visibility = View.VISIBLE
        api.getPamphletsForCourse(courseId) { success, body, error ->
            runOnUiThread {
                binding.progress.visibility = View.GONE
                // A null body counts as failure even when success is true; a null error falls back
                // to the default message.
                if (!success || body == null) {
                    binding.textEmpty.visibility = View.VISIBLE
                    binding.textEmpty.text = error ?: "خطا در دریافت جزوه\u200Cها"
                    return@runOnUiThread
                }
                bind(body)
            }
        }
    }

    private fun bind(body: JSONArray) {
        // A missing id becomes 0 and missing flags become false; an array element that is not an
        // object makes getJSONObject throw.
        val rows = (0 until body.length()).map { i ->
            val obj = body.getJSONObject(i)
            PamphletRow(
                id = obj.optInt("id"),
                title = obj.optStringSafe("title").ifBlank { "جزوه" },
                textReady = obj.optBoolean("textReady"),
                summaryReady = obj.optBoolean("summaryReady")
            )
        }
        pamphlets = rows
        // Set on every bind, so an earlier load's error does not stay as the empty message.
        binding.textEmpty.text = "برای این درس هنوز جزوه\u200Cای بارگذاری نشده."
        binding.textEmpty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        // The resource id 0 is never used, because getView inflates the row layout itself and
        // reuses convertView when given.
        binding.listView.adapter = object : ArrayAdapter<PamphletRow>(this@PamphletListActivity, 0, rows) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val v = convertView ?: layoutInflater.inflate(R.layout.item_quiz_row, parent, false)
                val item = rows[position]
                v.findViewById<TextView>(R.id.rowTitle).text = item.title
                // summaryReady is checked first, so a row with both flags shows the summary
                // message.
                v.findViewById<TextView>(R.id.rowSubtitle).text = when {
                    item.summaryReady -> "خلاصه آماده است"
                    item.textReady -> "متن استخراج شده - خلاصه را از سایت بساز"
                    else -> "متن هنوز استخراج نشده"
                }
                return v
            }
        }
    }

    /**
     * labels and actions grow in step, so the tapped index picks the action added at the same
     * point. For example, with only textReady the items are chat then study, and index 1 runs
     * study.
     */
    private fun showActions(row: PamphletRow) {
        val labels = mutableListOf<String>()
        val actions = mutableListOf<() -> Unit>()

        if (row.summaryReady) {
            labels.add("خلاصه\u200Cی هوش مصنوعی")
            actions.add {
                startActivity(Intent(this@PamphletListActivity, PamphletSummaryActivity::class.java)
                    .putExtra("pamphletId", row.id)
                    .putExtra("title", row.title))
            }
        }

        if (row.textReady) {
            labels.add("گفتگو با جزوه (در سایت)")
            actions.add { openWeb("https://learning-portal.example/PamphletChat/Index?pamphletId=" + row.id) }
        }

        labels.add("مطالعه\u200Cی جزوه (در سایت)")
        actions.add { openWeb("https://learning-portal.example/Pamphlet/Study/" + row.id) }

        AlertDialog.Builder(this)
            .setTitle(row.title)
            .setItems(labels.toTypedArray()) { _, which -> actions[which].invoke() }
            .show()
    }

    private fun openWeb(url: String) {
        // runCatching absorbs the exception when no app can open the URL, so the tap does nothing
        // instead of crashing.
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }
}
