/*
 * Checks the session list, session detail and transcript search screens against the test backend.
 * The list and detail load over the network, so each check polls with awaitOnMain until the
 * adapter count or text changes. The row helper builds each row view from the adapter, so rows can
 * be checked without scrolling. Actions on the detail (share, delete) are verified on the backend,
 * and the list reflects a delete only after it reloads on resume.
 */
package ir.dalritra.khodkhan

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.switchmaterial.SwitchMaterial
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class SessionsTest : AppTest() {

    private fun Activity.list() = findViewById<ListView>(R.id.listView)

    /**
     * Passing a null convertView makes the adapter build a new row each time.
     */
    private fun ListView.row(position: Int) = adapter.getView(position, null, this)

    @Test
    fun listOpensTheDetailWhichSharesAndDeletes() {
        signIn()
        val controller = Robolectric.buildActivity(SessionsListActivity::class.java).setup()
        val list = controller.get()
        // The signed-in user has two sessions in the test backend.
        awaitOnMain(what = "sessions") { list.list().adapter?.count == 2 }
        val chip = list.list().row(0).findViewById<TextView>(R.id.rowStatus)
        assertEquals("تکمیل‌شده", chip.text.toString())
        // A completed session's chip is tinted with the success color.
        assertEquals(app.getColor(R.color.success), chip.backgroundTintList!!.defaultColor)
        assertEquals("ساختمان داده", list.list().row(0).findViewById<TextView>(R.id.rowSubtitle).text.toString())

        // Clicking the row starts SessionDetailActivity, whose intent is then launched.
        list.list().performItemClick(list.list().row(0), 0, 0)
        val detail = launch(SessionDetailActivity::class.java, nextStarted(list, SessionDetailActivity::class.java))
        awaitOnMain(what = "detail") { detail.text(R.id.textTitle) == "ساختمان داده - جلسه‌ی درخت AVL" }
        assertTrue(detail.text(R.id.textTranscript).startsWith("امروز درباره‌ی چرخش‌های"))
        assertEquals("• ضریب توازن\n• چرخش دوگانه", detail.text(R.id.textSummaryKeyPoints))
        assertEquals("ساختمان داده · 2026-11-20", detail.text(R.id.textMeta))

        detail.findViewById<SwitchMaterial>(R.id.switchShare).isChecked = true
        // Toggling the switch sends the share state to the backend.
        awaitOnMain(what = "shared") { backend.byId("sessions", 1)!!.getBoolean("isShared") }

        // Delete asks for confirmation; the positive button below confirms.
        detail.click(R.id.buttonDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitOnMain(what = "detail closed") { detail.isFinishing }
        assertEquals(null, backend.byId("sessions", 1))

        // Pausing and resuming reloads the list, which now has one session.
        controller.pause().resume()
        awaitOnMain(what = "list without it") { list.list().adapter?.count == 1 }
    }

    @Test
    fun eachStatusHasItsChipAndAnEmptyListItsText() {
        signIn()
        // A third session with status Failed and an empty title.
        backend.add("sessions", JSONObject().put("userId", 1).put("courseId", 3).put("title", "").put("status", "Failed"))
        val list = launch(SessionsListActivity::class.java)
        awaitOnMain(what = "sessions") { list.list().adapter?.count == 3 }
        // The list keeps backend order, so the new session is row 2.
        val failed = list.list().row(2)
        assertEquals("ناموفق", failed.findViewById<TextView>(R.id.rowStatus).text.toString())
        assertEquals(app.getColor(R.color.danger), failed.findViewById<TextView>(R.id.rowStatus).backgroundTintList!!.defaultColor)
        // An empty title shows a placeholder title.
        assertEquals("بدون عنوان", failed.findViewById<TextView>(R.id.rowTitle).text.toString())
        val processing = list.list().row(1).findViewById<TextView>(R.id.rowStatus)
        assertEquals("در حال پردازش", processing.text.toString())
        // A session still processing gets the muted color.
        assertEquals(app.getColor(R.color.text_muted), processing.backgroundTintList!!.defaultColor)

        // With every session removed, a new list shows the empty-list text.
        backend.removeWhere("sessions") { true }
        val empty = launch(SessionsListActivity::class.java)
        awaitOnMain(what = "empty text") { empty.text(R.id.textEmpty) == "هنوز هیچ کلاسی ضبط نکرده‌ای." }
    }

    @Test
    fun aFailedRequestShowsItsStatus() {
        // Not signed in: the server refuses, and the list says so.
        val list = launch(SessionsListActivity::class.java)
        // The list shows the server's status code, 401, when a request is refused.
        awaitOnMain(what = "error") { list.text(R.id.textEmpty) == "خطای سرور (401)" }
        val detail = launch(SessionDetailActivity::class.java, Intent(app, SessionDetailActivity::class.java).putExtra("sessionId", 1))
        // The detail shows the sign-in message instead.
        awaitOnMain(what = "detail error") { detail.text(R.id.textError) == "ابتدا وارد شوید." }
    }

    @Test
    fun searchFindsTranscriptsAndOpensTheSession() {
        signIn()
        val search = launch(SearchActivity::class.java)
        // An empty query shows a prompt and lists nothing.
        search.click(R.id.buttonSearch)
        assertEquals("عبارتی برای جستجو بنویس.", search.text(R.id.textEmpty))

        search.type(R.id.inputQuery, "ارتفاع")
        search.click(R.id.buttonSearch)
        awaitOnMain(what = "results") { search.list().adapter?.count == 1 }
        assertEquals(View.GONE, search.findViewById<View>(R.id.textEmpty).visibility)
        val row = search.list().row(0)
        // The snippet shows the matched text.
        assertTrue(row.findViewById<TextView>(R.id.rowSnippet).text.contains("ارتفاع متوازن"))
        search.list().performItemClick(row, 0, 0)
        // The result opens the detail for session 1.
        assertEquals(1, nextStarted(search, SessionDetailActivity::class.java).getIntExtra("sessionId", -1))

        // Another student's class is not searched.
        search.type(R.id.inputQuery, "هیپ یک درخت")
        search.click(R.id.buttonSearch)
        // The phrase exists only in another user's session, so nothing is found.
        awaitOnMain(what = "no match") { search.text(R.id.textEmpty) == "چیزی پیدا نشد." }
        // No adapter or an empty one both count as no results.
        assertFalse(search.list().adapter != null && search.list().adapter.count > 0)
    }
}
