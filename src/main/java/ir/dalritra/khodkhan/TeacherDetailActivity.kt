/*
 * Shows one teacher's profile, fetched by id, and lets the user submit or change their own star
 * rating. onCreate reads the id from the launching intent and calls load. load asks ApiClient for
 * the detail and, on success, hands the JSON body to bind on the main thread. bind fills the
 * header texts, remembers myRating and rebuilds the list of rating cards from buildRatingCard. The
 * rating dialog keeps its chosen count in a local that the star click handlers capture, and a
 * successful submission calls load again so the whole page is redrawn from fresh data.
 */
package ir.dalritra.khodkhan

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.android.material.card.MaterialCardView

import ir.dalritra.khodkhan.databinding.ActivityTeacherDetailBinding
import ir.dalritra.khodkhan.databinding.DialogRateTeacherBinding

import org.json.JSONObject

/**
 * صفحهٔ جزئیات یک معلم: نام، رشته-دانشگاه‌ها، میانگین امتیاز، و لیست نظرات.
 * «ثبت امتیاز» یک دیالوگ با انتخاب ستاره و متن باز می‌کند؛ بعد از ثبت موفق،
 * صفحه دوباره بارگذاری می‌شود تا میانگین جدید نشان داده شود.
 */
class TeacherDetailActivity : BaseActivity() {

    companion object {
        const val EXTRA_TEACHER_ID = "teacherId"
    }

    private lateinit var binding: ActivityTeacherDetailBinding
    private lateinit var api: ApiClient
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * -1 is the fallback when the intent has no EXTRA_TEACHER_ID, and it is passed to the API
     * calls unchanged.
     */
    private var teacherId = -1
    /**
     * Zero means the user has no rating of their own; bind sets it and showRateDialog reads it to
     * preselect stars.
     */
    private var myRating = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTeacherDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }

        api = ApiClient(TokenStore(this))

        teacherId = intent.getIntExtra(EXTRA_TEACHER_ID, -1)

        binding.buttonRate.setOnClickListener { showRateDialog() }

        load()
    }

    private fun load() {
        binding.progress.visibility = View.VISIBLE

        api.getTeacherDetail(teacherId) { result ->
            // درختِ ویو فقط روی thread اصلی قابلِ لمس است.
            mainHandler.post {
                binding.progress.visibility = View.GONE
                // A failed result or a null body leaves the previous content in place, and only
                // the spinner is hidden.
                if (result.success) result.body?.let(::bind)
            }
        }
    }

    private fun bind(body: JSONObject) {
        binding.textFullName.text = body.optStringSafe("fullName")

        val majors = body.optJSONArray("majors")
        val universities = body.optJSONArray("universities")
        val chips = ArrayList<String>()
        if (majors != null) for (i in 0 until majors.length()) chips.add(majors.optStringSafe(i))
        if (universities != null) for (i in 0 until universities.length()) chips.add(universities.optStringSafe(i))
        // Majors come before universities, so majors [A] and universities [B, C] give "A - B - C";
        // if both arrays are missing the text is empty.
        binding.textMajorsUniversities.text = chips.joinToString(" - ")

        // isNull is checked first because optDouble gives NaN, not null, for a missing key; a null
        // average selects the no-ratings text.
        val average = if (body.isNull("averageRating")) null else body.optDouble("averageRating")
        binding.textAverageRating.text = if (average != null) {
            "میانگین امتیاز: ★ ${"%.1f".format(average)}"
        } else {
            "هنوز امتیازی ثبت نشده"
        }

        myRating = if (body.isNull("myRating")) 0 else body.optInt("myRating")
        binding.buttonRate.text = if (myRating > 0) {
            "ویرایش امتیاز من ($myRating ستاره)"
        } else {
            "ثبت امتیاز من"
        }

        // Cleared on every bind so that a reload after rating replaces the cards instead of
        // appending duplicates.
        binding.containerRatings.removeAllViews()
        val ratings = body.optJSONArray("ratings")
        if (ratings == null || ratings.length() == 0) {
            val empty = TextView(this).apply {
                text = "هنوز نظری ثبت نشده."
                setTextAppearance(R.style.TextAppearance_Khodkhan_Caption)
            }
            binding.containerRatings.addView(empty)
            // The early return skips the card loop when there is nothing to list.
            return
        }

        for (i in 0 until ratings.length()) {
            val rating = ratings.getJSONObject(i)
            binding.containerRatings.addView(buildRatingCard(rating))
        }
    }

    /** کارت یک نظر کاربر. */
    private fun buildRatingCard(rating: JSONObject): View {
        val card = MaterialCardView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = dp(10) }
            setCardBackgroundColor(resources.getColor(R.color.surface, theme))
            radius = dp(14).toFloat()
            strokeColor = resources.getColor(R.color.border, theme)
            strokeWidth = dp(1)
            setContentPadding(dp(14), dp(14), dp(14), dp(14))
        }

        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }

        val stars = TextView(this).apply {
            // The glyph is repeated stars times, so stars 3 gives three glyphs after the name, and
            // a missing stars field gives 0 and no glyphs.
            text = "${rating.optStringSafe("userName")} - ${"★".repeat(rating.optInt("stars"))}"
            setTextAppearance(R.style.TextAppearance_Khodkhan_Headline)
            textSize = 13f
        }
        content.addView(stars)

        val comment = rating.optStringSafe("comment")
        // A blank comment adds no body line, so that card shows only the name and stars.
        if (comment.isNotBlank()) {
            content.addView(TextView(this).apply {
                text = comment
                setTextAppearance(R.style.TextAppearance_Khodkhan_Body)
                textSize = 12f
                setPadding(0, dp(4), 0, 0)
            })
        }

        card.addView(content)
        return card
    }

    private fun showRateDialog() {
        val dialogBinding = DialogRateTeacherBinding.inflate(layoutInflater)

        // انتخاب ستاره با چند دکمهٔ متنی.
        var selectedStars = if (myRating > 0) myRating else 5
        val starViews = ArrayList<TextView>()

        // Each star captures its 1-based i, so tapping the third sets selectedStars to 3 and
        // recolors through the shared starViews list.
        for (i in 1..5) {
            val star = TextView(this).apply {
                text = "★"
                textSize = 28f
                setPadding(dp(4), 0, dp(4), 0)
                setOnClickListener {
                    selectedStars = i
                    refreshStars(starViews, selectedStars)
                }
            }
            starViews.add(star)
            dialogBinding.containerStars.addView(star)
        }
        // Colors the initial selection before the dialog opens, since no click has happened yet.
        refreshStars(starViews, selectedStars)

        AlertDialog.Builder(this)
            .setTitle("امتیاز شما به این استاد")
            .setView(dialogBinding.root)
            .setPositiveButton("ثبت") { _, _ ->
                val comment = dialogBinding.inputComment.text?.toString()?.trim().orEmpty()
                // The trimmed comment may be empty. Only a successful result triggers load;
                // otherwise the page stays as it was.
                api.rateTeacher(teacherId, selectedStars, comment) { result ->
                    mainHandler.post {
                        if (result.success) {
                            load()
                        }
                    }
                }
            }
            .setNegativeButton("انصراف", null)
            .show()
    }

    private fun refreshStars(starViews: List<TextView>, selected: Int) {
        // index is 0-based, so with selected 3 the indices 0 to 2 take the brand color and 3 to 4
        // the muted one.
        starViews.forEachIndexed { index, view ->
            view.setTextColor(
                resources.getColor(
                    if (index < selected) R.color.brand else R.color.text_muted, theme
                )
            )
        }
    }

    /**
     * Scales by screen density and truncates toward zero; for example, 14 at density 2.5 gives 35
     * pixels.
     */
    private fun dp(value: Int): Int =
        (value * resources.displayMetrics.density).toInt()
}
