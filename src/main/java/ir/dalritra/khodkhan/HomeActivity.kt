package ir.dalritra.khodkhan

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import ir.dalritra.khodkhan.databinding.ActivityHomeBinding

/**
 * The student's home: name and credits, the record controls, and the way to every other screen.
 */
class HomeActivity : BaseActivity() {

    private lateinit var binding: ActivityHomeBinding
    private lateinit var api: ApiClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        api = ApiClient(TokenStore(this))

        binding.buttonAccount.setOnClickListener { open(AccountActivity::class.java) }
        binding.buttonSearch.setOnClickListener { open(SearchActivity::class.java) }
        binding.buttonTeachers.setOnClickListener { open(TeacherListActivity::class.java) }
        binding.buttonPersonalPlanner.setOnClickListener { open(PersonalPlannerActivity::class.java) }
        binding.buttonGpaCalculator.setOnClickListener { open(GpaCalculatorActivity::class.java) }
        binding.buttonOpenWebsite.setOnClickListener {
            // Like the pamphlet links, a missing browser just leaves the tap without effect.
            runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(WEBSITE_URL))) }
        }
        binding.bottomNav.selectedItemId = R.id.navHome
        // The other tabs open their screens and leave Home selected, so Back returns to it.
        binding.bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navCourses -> open(MyCoursesActivity::class.java)
                R.id.navClasses -> open(SessionsListActivity::class.java)
                R.id.navAccount -> open(AccountActivity::class.java)
            }
            item.itemId == R.id.navHome
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return, so a profile edited in Account shows here too.
        loadProfile()
        loadCredits()
    }

    private fun open(screen: Class<*>) {
        startActivity(Intent(this, screen))
    }

    private fun loadProfile() {
        binding.progress.visibility = View.VISIBLE
        api.getProfile { result ->
            runOnUiThread {
                binding.progress.visibility = View.GONE
                val json = result.body
                if (!result.success || json == null) {
                    binding.textUserName.text = result.error ?: "خطا در دریافت پروفایل"
                    return@runOnUiThread
                }
                binding.textUserName.text =
                    "${json.optStringSafe("firstName")} ${json.optStringSafe("lastName")}".trim()
                        .ifBlank { "دانشجوی خودخوان" }
                binding.textUserDetail.text = listOf(
                    json.optStringSafe("majorTitle"), json.optStringSafe("universityTitle")
                ).filter { it.isNotBlank() }.joinToString(" - ")
            }
        }
    }

    private fun loadCredits() {
        api.getCredits { result ->
            runOnUiThread {
                val json = result.body ?: return@runOnUiThread
                if (!result.success) return@runOnUiThread
                binding.textCredits.text = if (json.optBoolean("hasUnlimitedAiCredit")) {
                    "اعتبار: نامحدود"
                } else {
                    "اعتبار: ${json.optInt("aiCreditBalance")} دریک"
                }
            }
        }
    }

    companion object {
        const val WEBSITE_URL = "https://learning-portal.example/"
    }
}
