/*
 * Drives the teacher list and ratings, the personal planner and the GPA calculator against the
 * same backend and base helpers as the other screen tests. Dialogs are reached through
 * Robolectric's latest-dialog record, and results that depend on a server reply are awaited.
 * Expected numbers, such as averages, plan lengths and the GPA, come from the seeded data combined
 * with the inputs each test gives.
 */
package ir.dalritra.khodkhan

import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class TeachersPlannerGpaTest : AppTest() {

    /**
     * Opens the rating dialog, taps star number stars (counting from 1, so child stars - 1),
     * writes the comment and confirms.
     */
    private fun rate(detail: TeacherDetailActivity, stars: Int, comment: String) {
        detail.click(R.id.buttonRate)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<LinearLayout>(R.id.containerStars)!!.getChildAt(stars - 1).performClick()
        dialog.findViewById<TextView>(R.id.inputComment)!!.setText(comment)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun searchTeachersThenRatingChangesTheAverage() {
        signIn()
        val list = launch(TeacherListActivity::class.java)
        val listView = list.findViewById<ListView>(R.id.listView)
        // The seed holds three teachers. Typing a name narrows the list to one, whose only rating
        // so far is 4.
        awaitOnMain(what = "all teachers") { listView.adapter?.count == 3 }
        list.type(R.id.inputSearch, "احمدی")
        awaitOnMain(what = "filtered") { listView.adapter?.count == 1 }
        val row = listView.adapter.getView(0, null, listView)
        assertEquals("★ 4.0", row.findViewById<TextView>(R.id.rowSubtitle).text.toString())
        // Clicking the row starts the detail screen, which is then launched by hand with the
        // started intent.
        listView.performItemClick(row, 0, 0)
        val detail = launch(TeacherDetailActivity::class.java, nextStarted(list, TeacherDetailActivity::class.java))
        awaitOnMain(what = "teacher") { detail.text(R.id.textAverageRating) == "میانگین امتیاز: ★ 4.0" }
        assertEquals("مهندسی کامپیوتر - دانشگاه تهران", detail.text(R.id.textMajorsUniversities))
        // The button label shows that this student has not rated yet.
        assertEquals("ثبت امتیاز من", detail.text(R.id.buttonRate))

        rate(detail, 2, "تمرین‌ها زیاد است")
        // Adding a 2 next to the existing 4 gives (4 + 2) / 2 = 3.0. The button then shows the
        // student's own stars, and two rating rows are listed.
        awaitOnMain(what = "new average") { detail.text(R.id.textAverageRating) == "میانگین امتیاز: ★ 3.0" }
        assertEquals("ویرایش امتیاز من (2 ستاره)", detail.text(R.id.buttonRate))
        assertEquals(2, detail.findViewById<LinearLayout>(R.id.containerRatings).childCount)

        // Rating again replaces the student's rating.
        rate(detail, 5, "")
        // The 2 is replaced by a 5, giving (4 + 5) / 2 = 4.5, and the backend still stores only
        // two ratings.
        awaitOnMain(what = "replaced rating") { detail.text(R.id.textAverageRating) == "میانگین امتیاز: ★ 4.5" }
        assertEquals(2, backend.list("ratings").size)
    }

    @Test
    fun plannerTasksDifficultyAndGeneratedPlans() {
        signIn()
        val planner = launch(PersonalPlannerActivity::class.java)
        val courses = planner.findViewById<LinearLayout>(R.id.containerCourses)
        // Two student courses fill the container with four children. Index 3 below is the second
        // course's RatingBar.
        awaitOnMain(what = "courses") { courses.childCount == 4 }
        assertEquals("هنوز برنامه‌ای ساخته نشده.", planner.text(R.id.textCurrentPlan))

        planner.click(R.id.buttonAddTask)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitOnMain(what = "refusal") { ShadowToast.getTextOfLatestToast() == "عنوان کار را بنویس." }
        assertTrue(backend.list("personalTasks").isEmpty())

        planner.click(R.id.buttonAddTask)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextView>(R.id.inputTaskTitle)!!.setText("کار در کتابخانه")
        // Only the end time is set, to 18:00. The listed row shows the defaults of Saturday and
        // 16:00 for the rest.
        dialog.findViewById<android.view.View>(R.id.buttonEndTime)!!.performClick()
        (ShadowDialog.getLatestDialog() as android.app.TimePickerDialog).apply { updateTime(18, 0) }
            .getButton(android.app.TimePickerDialog.BUTTON_POSITIVE).performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val tasks = planner.findViewById<LinearLayout>(R.id.containerTasks)
        awaitOnMain(what = "task listed") { tasks.childCount == 1 }
        assertEquals("کار در کتابخانه - شنبه 16:00–18:00", ((tasks.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.toString())

        // The second course (ریاضی ۲, difficulty 2) becomes the hardest.
        (courses.getChildAt(3) as RatingBar).rating = 5f
        // Setting the bar to 5 saves difficulty 5 on student course 2 in the backend.
        awaitOnMain(what = "difficulty saved") { backend.byId("studentCourses", 2)!!.getInt("difficulty") == 5 }

        planner.click(R.id.buttonGeneratePlan)
        awaitOnMain(what = "plan") { planner.text(R.id.textCurrentPlan).contains("مطالعه") }
        val lines = planner.text(R.id.textCurrentPlan).lines()
        // Each line is one hour of study, and there is one hour per difficulty point. Nine lines
        // with five for the second course leave four for the other course. The hardest course
        // comes first, and no block falls in the task's Saturday 16:00 to 18:00.
        assertEquals(9, lines.size)
        assertEquals(5, lines.count { it.endsWith("ریاضی ۲") })
        assertTrue(lines.first().endsWith("ریاضی ۲"))
        assertFalse(lines.any { it.startsWith("شنبه 16:00") || it.startsWith("شنبه 17:00") })

        planner.click(R.id.buttonGeneratePlan)
        // Generating again moves the earlier plan into the past plans.
        awaitOnMain(what = "past plan") { planner.findViewById<LinearLayout>(R.id.containerPastPlans).childCount == 1 }

        (tasks.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        awaitOnMain(what = "task deleted") { tasks.childCount == 0 }
    }

    @Test
    fun gpaAveragesTheFilledRowsByUnits() {
        val gpa = launch(GpaCalculatorActivity::class.java)
        // With no filled rows, the result shows a dash instead of a number.
        assertEquals("معدل: -", gpa.text(R.id.textGpaResult))
        gpa.click(R.id.buttonAddRow)
        gpa.click(R.id.buttonAddRow)
        gpa.click(R.id.buttonAddRow)
        val rows = gpa.findViewById<LinearLayout>(R.id.containerRows)
        // Each row holds a grade field followed by a units field.
        fun fill(row: Int, grade: String, units: String) = (rows.getChildAt(row) as ViewGroup).run {
            (getChildAt(0) as EditText).setText(grade); (getChildAt(1) as EditText).setText(units)
        }
        fill(0, "20", "3")
        fill(1, "15", "2")
        fill(2, "25", "1")
        fill(3, "18", "")
        // The screen starts with one row, and three more are added. Only the first two rows count:
        // (20 × 3 + 15 × 2) / 5 = 18.00. The grade of 25 is left out, and so is the 18 with blank
        // units. Counting the 25 would give 115 / 6, or about 19.17.
        assertEquals("معدل: 18.00 (5 واحد)", gpa.text(R.id.textGpaResult))
    }
}
