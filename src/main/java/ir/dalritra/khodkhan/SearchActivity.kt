package ir.dalritra.khodkhan

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import ir.dalritra.khodkhan.databinding.ActivitySearchBinding
import ir.dalritra.khodkhan.databinding.ItemSearchResultBinding
import org.json.JSONArray
import org.json.JSONObject

/**
 * Searches the student's recorded classes by title, course and transcript; a result opens its
 * session.
 */
class SearchActivity : BaseActivity() {

    private lateinit var binding: ActivitySearchBinding
    private lateinit var api: ApiClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        api = ApiClient(TokenStore(this))

        binding.buttonSearch.setOnClickListener { search() }
        binding.inputQuery.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search() }
        }
    }

    private fun search() {
        val query = binding.inputQuery.text?.toString()?.trim().orEmpty()
        // A blank query shows a hint and sends no request.
        if (query.isEmpty()) {
            showEmpty("عبارتی برای جستجو بنویس.")
            return
        }
        // Hides the message from the previous search.
        binding.textEmpty.visibility = View.GONE
        binding.progress.visibility = View.VISIBLE
        api.search(query) { ok, body, error ->
            runOnUiThread {
                binding.progress.visibility = View.GONE
                if (!ok || body == null) {
                    showEmpty(error ?: "خطا در جستجو")
                    return@runOnUiThread
                }
                bind(body)
            }
        }
    }

    private fun bind(body: JSONArray) {
        val results = (0 until body.length()).map { body.getJSONObject(it) }
        // An empty result still gets an adapter below, and the message stays visible.
        if (results.isEmpty()) showEmpty("چیزی پیدا نشد.")
        binding.listView.adapter = object : ArrayAdapter<JSONObject>(this, 0, results) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A recycled row is bound again instead of inflating a new one.
                val row = if (convertView == null) ItemSearchResultBinding.inflate(layoutInflater, parent, false)
                else ItemSearchResultBinding.bind(convertView)
                row.rowTitle.text = results[position].optStringSafe("title")
                row.rowSnippet.text = results[position].optStringSafe("snippet")
                return row.root
            }
        }
        // position indexes the same results list the adapter shows.
        binding.listView.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, SessionDetailActivity::class.java)
                .putExtra(SessionDetailActivity.EXTRA_SESSION_ID, results[position].optInt("sessionId")))
        }
    }

    private fun showEmpty(message: String) {
        // Clearing the adapter removes the results of the previous search.
        binding.listView.adapter = null
        binding.textEmpty.visibility = View.VISIBLE
        binding.textEmpty.text = message
    }
}
