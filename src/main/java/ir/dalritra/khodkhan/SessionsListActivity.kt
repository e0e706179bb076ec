/*
 * Lists the user's sessions from ApiClient and opens the detail screen for a tapped row. load
 * shows a progress bar, fetches the sessions and handles the result on the UI thread. A failure
 * puts the error, or a fallback message, in the empty-state text. A returned array goes to
 * bindList, which builds the rows and keeps their ids in sessionIds for the click handler.
 */
package ir.dalritra.khodkhan

import android.content.Intent
import android.os.Bundle
import android.view.View
import ir.dalritra.khodkhan.databinding.ActivitySessionsListBinding
import org.json.JSONArray

class SessionsListActivity : BaseActivity() {

    private lateinit var binding: ActivitySessionsListBinding
    private lateinit var api: ApiClient
    /**
     * Holds the ids in adapter order, so a clicked position indexes this list directly.
     */
    private var sessionIds: List<Int> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySessionsListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // onCreate runs before onResume, so api is set by the time load first uses it.
        api = ApiClient(TokenStore(this))
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return, so a session deleted in its detail screen is gone from the list.
        load()
    }

    private fun load() {
        binding.progress.visibility = View.VISIBLE
        api.getSessions { success, body, error ->
            runOnUiThread {
                binding.progress.visibility = View.GONE
                // A success that arrives with a null body is treated as a failure.
                if (!success || body == null) {
                    binding.textEmpty.visibility = View.VISIBLE
                    binding.textEmpty.text = error ?: "خطا در دریافت لیست کلاس‌ها"
                    return@runOnUiThread
                }
                bindList(body)
            }
        }
    }

    private fun bindList(body: JSONArray) {
        // An empty array shows the empty-state text and leaves the list without an adapter, also
        // after a reload that follows a delete.
        if (body.length() == 0) {
            binding.listView.adapter = null
            binding.textEmpty.visibility = View.VISIBLE
            binding.textEmpty.text = "هنوز هیچ کلاسی ضبط نکرده‌ای."
            return
        }

        // getInt("id") throws when the id is missing. A title of " " is blank, so it becomes the
        // placeholder.
        val rows =
                (0 until body.length()).map { index ->
                    val item = body.getJSONObject(index)
                    SessionRow(
                            id = item.getInt("id"),
                            title = item.optStringSafe("title").ifBlank { "بدون عنوان" },
                            course = item.optStringSafe("courseTitle").ifBlank { "بدون درس" },
                            status = item.optStringSafe("status"),
                    )
                }

        sessionIds = rows.map { it.id }
        binding.listView.adapter = SessionsAdapter(this, rows)
        // Tapping the third row gives position 2, which opens the session whose id is
        // sessionIds[2].
        binding.listView.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, SessionDetailActivity::class.java).apply {
                putExtra("sessionId", sessionIds[position])
            })
        }
    }

}
