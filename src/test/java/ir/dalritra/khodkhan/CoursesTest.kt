package ir.dalritra.khodkhan

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.card.MaterialCardView
import io.noties.markwon.image.AsyncDrawableSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowListPopupWindow

class CoursesTest : AppTest() {

    private fun Activity.list() = findViewById<ListView>(R.id.listView)

    private fun ListView.rowText(position: Int, id: Int) =
        adapter.getView(position, null, this).findViewById<TextView>(id).text.toString()

    private fun ListView.tap(position: Int) =
        performItemClick(adapter.getView(position, null, this), position, position.toLong())

    /** Taps item [which] of the latest list dialog and returns that dialog's labels. */
    private fun tapDialogItem(which: Int): List<String> {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val labels = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        dialog.listView.tap(which)
        return labels
    }

    private fun AutoCompleteTextView.choose(position: Int) = onItemClickListener.onItemClick(null, this, position, 0)

    @Test
    fun myCoursesOpenPamphletsOrQuizzes() {
        signIn()
        val courses = launch(MyCoursesActivity::class.java)
        awaitOnMain(what = "courses") { courses.list().adapter?.count == 2 }
        assertEquals("ترم: پاییز ۱۴۰۵", courses.text(R.id.textTermTitle))
        assertEquals("دکتر مریم احمدی", courses.list().rowText(0, R.id.rowSubtitle))

        courses.list().tap(0)
        assertEquals(listOf("جزوه‌ها و خلاصه‌ی هوش مصنوعی", "آزمون‌ها"), tapDialogItem(1))
        val quizzes = nextStarted(courses, QuizListActivity::class.java)
        assertEquals(1, quizzes.getIntExtra("courseId", -1))
        courses.list().tap(0)
        tapDialogItem(0)
        assertEquals("ساختمان داده", nextStarted(courses, PamphletListActivity::class.java).getStringExtra("courseTitle"))

        courses.click(R.id.buttonEditCourses)
        nextStarted(courses, SelectMajorActivity::class.java)
    }

    @Test
    fun setupSavesCoursesWithANewTeacherThenANewMajor() {
        signIn()
        val select = launch(SelectCoursesActivity::class.java)
        val container = select.findViewById<LinearLayout>(R.id.containerCourses)
        awaitOnMain(what = "course cards") { container.childCount == 3 }
        // The third course (مدار منطقی) gets a new teacher typed by name, the -1 entry.
        val inner = (container.getChildAt(2) as MaterialCardView).getChildAt(0) as LinearLayout
        (inner.getChildAt(0) as CheckBox).isChecked = true
        val dropdown = inner.getChildAt(1) as AutoCompleteTextView
        // Typing is off, so a tap opens the teacher list and the last entry is picked from it.
        dropdown.performClick()
        assertTrue(dropdown.isPopupShowing)
        val teachers = ShadowListPopupWindow.getLatestListPopupWindow()
        awaitOnMain(what = "teacher list laid out") { teachers.listView!!.childCount == dropdown.adapter.count }
        teachers.performItemClick(dropdown.adapter.count - 1)
        assertEquals("+ استاد جدید", dropdown.text.toString())
        val newName = inner.getChildAt(2) as EditText
        assertEquals(View.VISIBLE, newName.visibility)
        newName.setText("دکتر رضا نوری")
        select.click(R.id.buttonSave)
        nextStarted(select, MyCoursesActivity::class.java)
        val teacher = backend.list("teachers").single { it.optString("fullName") == "دکتر رضا نوری" }
        val saved = backend.list("studentCourses").filter { it.optInt("userId") == 1 }
        assertEquals(listOf(1, 2, 3), saved.map { it.getInt("courseId") })
        assertEquals(teacher.getInt("id"), saved[2].getInt("teacherId"))

        val major = launch(SelectMajorActivity::class.java)
        val majors = major.findViewById<AutoCompleteTextView>(R.id.dropdownMajor)
        awaitOnMain(what = "majors and the saved choice") { majors.text.toString() == "مهندسی کامپیوتر" }
        majors.choose(majors.adapter.count - 1)
        assertEquals(View.VISIBLE, major.findViewById<View>(R.id.layoutNewMajor).visibility)
        major.type(R.id.inputNewMajor, "هوش مصنوعی")
        major.click(R.id.buttonSave)
        nextStarted(major, SelectCoursesActivity::class.java)
        val created = backend.list("majors").single { it.optString("title") == "هوش مصنوعی" }
        assertEquals(created.getInt("id"), backend.byId("users", 1)!!.getInt("majorId"))
    }

    @Test
    fun setupMessagesForNoMajorNoTermAndABlankNewMajor() {
        signIn()
        backend.state.remove("term")
        val noTerm = launch(SelectCoursesActivity::class.java)
        awaitOnMain(what = "no term message") { noTerm.text(R.id.textMessage) == "در حال حاضر ترم فعالی برای انتخاب درس وجود ندارد." }
        assertEquals(View.GONE, noTerm.findViewById<View>(R.id.buttonSave).visibility)

        backend.byId("users", 1)!!.remove("majorId")
        val noMajor = launch(SelectCoursesActivity::class.java)
        awaitOnMain(what = "major first message") { noMajor.findViewById<View>(R.id.buttonGoToMajor).visibility == View.VISIBLE }
        assertEquals("اول باید رشته و دانشگاهت را انتخاب کنی.", noMajor.text(R.id.textMessage))

        val major = launch(SelectMajorActivity::class.java)
        val majors = major.findViewById<AutoCompleteTextView>(R.id.dropdownMajor)
        awaitOnMain(what = "majors") { majors.adapter?.count == 3 }
        major.click(R.id.buttonSave)
        assertEquals("لطفا یک رشته انتخاب کن.", major.text(R.id.textError))
        majors.choose(2)
        major.click(R.id.buttonSave)
        awaitOnMain(what = "blank title refused") { major.text(R.id.textError) == "نام رشته‌ی جدید را بنویس." }
    }

    @Test
    fun myCoursesWithoutCoursesShowsTheEmptyText() {
        signIn()
        backend.removeWhere("studentCourses") { true }
        val courses = launch(MyCoursesActivity::class.java)
        awaitOnMain(what = "empty text") { courses.findViewById<View>(R.id.textEmpty).visibility == View.VISIBLE }
        assertEquals(null, courses.list().adapter)
    }

    @Test
    fun pamphletReadinessDecidesActionsAndTheSummaryRendersFormulas() {
        signIn()
        val intent = Intent(app, PamphletListActivity::class.java).putExtra("courseId", 1).putExtra("courseTitle", "ساختمان داده")
        val list = launch(PamphletListActivity::class.java, intent)
        awaitOnMain(what = "pamphlets") { list.list().adapter?.count == 3 }
        assertEquals("خلاصه آماده است", list.list().rowText(0, R.id.rowSubtitle))
        assertEquals("متن هنوز استخراج نشده", list.list().rowText(2, R.id.rowSubtitle))

        list.list().tap(2)
        assertEquals(listOf("مطالعه\u200Cی جزوه (در سایت)"), tapDialogItem(0))
        assertEquals("https://learning-portal.example/Pamphlet/Study/3", shadowOf(list).nextStartedActivity.dataString)
        list.list().tap(0)
        assertEquals(3, tapDialogItem(0).size)
        val summaryIntent = nextStarted(list, PamphletSummaryActivity::class.java)

        val summary = launch(PamphletSummaryActivity::class.java, summaryIntent)
        val content = summary.findViewById<LinearLayout>(R.id.content)
        awaitOnMain(what = "summary blocks") { content.childCount > 0 }
        val texts = (0 until content.childCount).map { (content.getChildAt(it) as TextView).text }
        assertTrue(texts.any { it.toString() == "درج و حذف" })
        assertTrue(texts.any { it.toString() == "صفحه‌ها: 3، 4" })
        assertTrue(texts.any { it.toString() == "تکالیف و تمرین‌ها" })
        // The overview's formula is typeset by jlatexmath into a drawable, not left as the raw $$ source.
        val overview = texts.first() as Spanned
        assertFalse(overview.toString().contains("$$"))
        val formula = overview.getSpans(0, overview.length, AsyncDrawableSpan::class.java).single().drawable
        awaitOnMain(what = "typeset formula") { formula.hasResult() }
        assertTrue(formula.result.intrinsicWidth > 0 && formula.result.intrinsicHeight > 0)
    }

    @Test
    fun aSummaryThatIsNotReadyShowsTheServerMessage() {
        signIn()
        val summary = launch(PamphletSummaryActivity::class.java, Intent(app, PamphletSummaryActivity::class.java).putExtra("pamphletId", 2))
        awaitOnMain(what = "error") { summary.text(R.id.textError) == "خلاصه‌ی این جزوه هنوز آماده نیست." }
    }

    @Test
    fun takingAQuizUpdatesTheBestScore() {
        signIn()
        val listIntent = Intent(app, QuizListActivity::class.java).putExtra("courseId", 1)
        val list = launch(QuizListActivity::class.java, listIntent)
        awaitOnMain(what = "quizzes") { list.list().adapter?.count == 2 }
        assertEquals("2 سوال، 10 دقیقه - هنوز شرکت نکرده‌ای", list.list().rowText(0, R.id.rowSubtitle))
        list.list().tap(0)
        val take = launch(QuizTakeActivity::class.java, nextStarted(list, QuizTakeActivity::class.java))

        val questions = take.findViewById<LinearLayout>(R.id.containerQuestions)
        awaitOnMain(what = "questions") { questions.childCount == 4 }
        (questions.getChildAt(1) as RadioGroup).check(1)
        (questions.getChildAt(3) as RadioGroup).check(1)
        take.click(R.id.buttonSubmit)
        awaitOnMain(what = "score") { take.text(R.id.textScoreResult) == "نمره‌ی شما: 50٪ (1 از 2)" }

        val again = launch(QuizListActivity::class.java, listIntent)
        awaitOnMain(what = "best score") { again.list().adapter?.let { again.list().rowText(0, R.id.rowSubtitle).endsWith("بهترین نمره: 50٪") } == true }
    }

    @Test
    fun aCourseWithoutQuizzesShowsTheEmptyText() {
        signIn()
        val list = launch(QuizListActivity::class.java, Intent(app, QuizListActivity::class.java).putExtra("courseId", 3))
        awaitOnMain(what = "empty") { list.findViewById<View>(R.id.textEmpty).visibility == View.VISIBLE }
        assertEquals(null, list.list().adapter)
    }
}
