/*
 * Loads a pamphlet summary for the pamphlet ID passed in the launching intent and shows it as a
 * stack of views. onCreate shows a progress indicator and calls ApiClient.getPamphletSummary with
 * a callback. On success, render appends an overview block, then one block per topic, then, if
 * there are any assignments, a header and one block per assignment into binding.content. addBlock
 * and addHeader add their views in call order, so the screen follows the JSON array order.
 */
package ir.dalritra.khodkhan

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ir.dalritra.khodkhan.databinding.ActivityPamphletSummaryBinding
import org.json.JSONArray
import org.json.JSONObject

class PamphletSummaryActivity : BaseActivity() {

    private lateinit var binding: ActivityPamphletSummaryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPamphletSummaryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }
        // The title extra is optional; without it the toolbar keeps the title from the layout.
        intent.getStringExtra(EXTRA_TITLE)?.let { binding.toolbar.title = it }

        binding.progress.visibility = View.VISIBLE
        // A missing pamphlet ID extra is passed on as -1 and is not checked here.
        ApiClient(TokenStore(this)).getPamphletSummary(
            intent.getIntExtra(EXTRA_PAMPHLET_ID, -1)
        ) { result ->
            runOnUiThread {
                // View changes are posted through runOnUiThread, so they run on the main thread
                // whatever thread calls the callback.
                binding.progress.visibility = View.GONE
                val body = result.body
                // Both success and a non-null body are needed. Anything else shows the error view,
                // with the fixed message when result.error is null.
                if (result.success && body != null) {
                    render(body)
                } else {
                    binding.textError.visibility = View.VISIBLE
                    binding.textError.text = result.error ?: "خطا در دریافت خلاصه"
                }
            }
        }
    }

    private fun render(body: JSONObject) {
        val container = binding.content
        addBlock(container, null, body.optStringSafe("overview"))

        // A missing array is treated as empty, so a body with only an overview shows just that
        // block. getJSONObject throws if an entry is not an object.
        val topics = body.optJSONArray("topics") ?: JSONArray()
        for (i in 0 until topics.length()) {
            val topic = topics.getJSONObject(i)
            addBlock(
                container,
                topic.optStringSafe("title"),
                topic.optStringSafe("summary"),
                pagesLabel(topic.optJSONArray("pages"))
            )
        }

        val assignments = body.optJSONArray("assignments") ?: JSONArray()
        // The assignments header is added only when at least one assignment exists.
        if (assignments.length() > 0) {
            addHeader(container, "تکالیف و تمرین‌ها")
            for (i in 0 until assignments.length()) {
                val a = assignments.getJSONObject(i)
                addBlock(container, null, a.optStringSafe("description"), pagesLabel(a.optJSONArray("pages")))
            }
        }
    }

    /**
     * Returns null for a missing or empty array, so addBlock adds no footer. Otherwise the entries
     * are joined with an Arabic comma, so [3, 7] gives the prefix and then "3، 7". optInt turns a
     * non-numeric entry into 0.
     */
    private fun pagesLabel(pages: JSONArray?): String? {
        if (pages == null || pages.length() == 0) return null
        val nums = (0 until pages.length()).joinToString("، ") { pages.optInt(it).toString() }
        return "صفحه‌ها: $nums"
    }

    private fun addHeader(container: LinearLayout, text: String?) {
        val view = TextView(this).apply {
            this.text = text
            setTextAppearance(R.style.TextAppearance_Khodkhan_Headline)
            // Setting textSize after setTextAppearance overrides any size the style sets.
            textSize = 16f
            // setPadding takes pixels, not dp.
            setPadding(0, 32, 0, 8)
        }
        container.addView(view)
    }

    private fun addBlock(container: LinearLayout, title: String?, text: String?, footer: String? = null) {
        // A null or blank title skips the header. The overview always passes null, so it never
        // gets one.
        if (!title.isNullOrBlank()) addHeader(container, title)
        // Body text, rendered with formula support.
        container.addView(buildMathAwareTextView(this, text, 14f))
        if (footer != null) {
            val view = TextView(this).apply {
                this.text = footer
                setTextAppearance(R.style.TextAppearance_Khodkhan_Caption)
                setPadding(0, 6, 0, 0)
            }
            container.addView(view)
        }
    }

    companion object {
        const val EXTRA_PAMPHLET_ID = "pamphletId"
        const val EXTRA_TITLE = "title"
    }
}
