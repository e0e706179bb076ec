/*
 * Lets the user pick a major and a university or school from lists fetched from the server, or
 * type a new title for either, then saves the choice and moves on to course selection. onCreate
 * wires the dropdown listeners and calls load(), which sends three requests in parallel. Once all
 * three have answered, bindDropdowns fills both dropdowns and preselects the user's saved ids. The
 * selected ids are fields shared by the listeners, bindDropdowns and save(). An id of -1 marks the
 * "new entry" choice and shows a text input for its title.
 */
package ir.dalritra.khodkhan

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import ir.dalritra.khodkhan.databinding.ActivitySelectMajorBinding
import org.json.JSONArray

class SelectMajorActivity : BaseActivity() {
    private lateinit var binding: ActivitySelectMajorBinding
    private lateinit var api: ApiClient
    /**
     * Each list holds (id, title) pairs. After a successful load it ends with a -1 entry, and
     * dropdown positions index straight into it.
     */
    private var majors = listOf<Pair<Int, String>>() // (id, title)
    private var universities = listOf<Pair<Int, String>> ()
    private var selectedMajorId: Int? = null
    private var selectedUniversityId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectMajorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        api = ApiClient(TokenStore(this))

        binding.dropdownMajor.setOnItemClickListener { _, _, position, _ ->
            selectedMajorId = majors[position].first
            binding.layoutNewMajor.visibility = if (selectedMajorId == -1) View.VISIBLE else View.GONE
        }
        binding.dropdownUniversity.setOnItemClickListener { _, _, position, _ ->
            selectedUniversityId = universities[position].first
            binding.layoutNewUniversity.visibility = if (selectedUniversityId == -1) View.VISIBLE else View.GONE
        }

        binding.buttonSave.setOnClickListener { save() }

        load()
    }

    private fun load() {
        binding.progress.visibility = View.VISIBLE
        // Every callback calls checkDone inside runOnUiThread, so the counter only changes on the
        // main thread. It reaches zero after the third response, whether that response succeeded
        // or failed.
        var pending = 3
        var majorsLoaded: Int? = null
        var universitiesLoaded: Int? = null
        // Binds the dropdowns once all three requests have finished
        val checkDone = {
            pending--
            if (pending == 0) {
                binding.progress.visibility = View.GONE
                bindDropdowns(majorsLoaded, universitiesLoaded)
            }
        }
        api.getMajors { ok, body, _ ->
            runOnUiThread {
                if (ok && body != null) {
                    // If the request fails, majors stays empty, so the dropdown shows no entries
                    // at all, not even the -1 entry.
                    majors = parsePairs(body).plus(listOf(-1 to "+ رشته‌ی جدید"))
                }
                checkDone()
            }
        }
        api.getUniversities { ok, body, _ ->
            runOnUiThread {
                if (ok && body != null) {
                    universities = parsePairs(body).plus(listOf(-1 to "+ دانشگاه/مدرسه‌ی جدید"))
                }
                checkDone()
            }
        }
        api.getMyMajor { result ->
            runOnUiThread {
                if (result.success && result.body != null) {
                    val body = result.body
                    // The isNull check keeps a missing or JSON null id as Kotlin null instead of
                    // the 0 that optInt would return.
                    if (!body.isNull("majorId")) majorsLoaded = body.optInt("majorId")
                    if (!body.isNull("universityId")) universitiesLoaded = body.optInt("universityId")
                }
                checkDone()
            }
        }
    }

    private fun parsePairs(array: JSONArray): List<Pair<Int, String>> =
        (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            // optInt turns a missing id into 0.
            o.optInt("id") to o.optStringSafe("title")
        }

    private fun bindDropdowns(majorId: Int?, uniId: Int?) {
        binding.dropdownMajor.setAdapter(
            ArrayAdapter(this, android.R.layout.simple_list_item_1, majors.map { it.second })
        )
        binding.dropdownUniversity.setAdapter(
            ArrayAdapter(this, android.R.layout.simple_list_item_1, universities.map { it.second })
        )
        // The saved ids are stored even when no list entry matches them. The dropdown text is set
        // only when a match exists.
        selectedMajorId = majorId
        selectedUniversityId = uniId
        // Passing false to setText fills in the title without opening the filtered suggestion
        // list.
        majors.firstOrNull { it.first == majorId }?.let { binding.dropdownMajor.setText(it.second, false) }
        universities.firstOrNull { it.first == uniId }?.let { binding.dropdownUniversity.setText(it.second, false) }
    }

    private fun save() {
        val newMajorTitle = binding.inputNewMajor.text?.toString()?.trim()
        val newUniTitle = binding.inputNewUniversity.text?.toString()?.trim()

        val mId = selectedMajorId
        if (mId == null) {
            binding.textError.text = "لطفا یک رشته انتخاب کن."
            return
        }
        val uId = selectedUniversityId
        if (uId == null) {
            binding.textError.text = "لطفا یک دانشگاه/مدرسه انتخاب کن."
            return
        }
        binding.textError.text = ""
        binding.progress.visibility = View.VISIBLE
        // A new title is sent only when the -1 entry is selected; otherwise null is sent and the
        // server relies on the id.
        val majorTitle = if (mId == -1) newMajorTitle else null
        val uniTitle = if (uId == -1) newUniTitle else null
        api.saveMajor(
            majorId = mId, newMajorTitle = majorTitle,
            universityId = uId, newUniversityTitle = uniTitle
        ) { result ->
            runOnUiThread {
                binding.progress.visibility = View.GONE
                if (result.success) {
                    // finish() removes this screen, so pressing back from course selection does
                    // not return here.
                    startActivity(Intent(this, SelectCoursesActivity::class.java))
                    finish()
                } else {
                    // Falls back to a fixed message when the result carries no error text.
                    binding.textError.text = result.error ?: "ذخیره ناموفق بود"
                }
            }
        }
    }
}
