/*
 * Runs the sign-in and account screens end to end against the in-process backend that AppTest
 * supplies, with nothing mocked inside the app. Each test launches an activity, types and clicks,
 * and then either checks the intent that activity started or waits with awaitOnMain for a view to
 * show a server reply. Because a launched activity only records the intent it starts, each next
 * screen is launched by hand with that intent. Server data such as OTP codes, the app version and
 * crash reports is read or changed directly through backend.
 */
package ir.dalritra.khodkhan

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SignInTest : AppTest() {

    @Test
    fun signInByCodeOpensHomeWithTheProfile() {
        val login = launch(LoginActivity::class.java)
        login.type(R.id.editPhone, "09120000001")
        login.click(R.id.buttonRequestOtp)
        // nextStarted hands back the intent LoginActivity started. The phone extra is the only way
        // the number reaches the OTP screen, so it is checked before that screen is built from it.
        val otpIntent = nextStarted(login, OtpActivity::class.java)
        assertEquals("09120000001", otpIntent.getStringExtra("phone"))

        val otp = launch(OtpActivity::class.java, otpIntent)
        // Codes are random, so the test reads the one the backend stored for this number instead
        // of typing a fixed value.
        otp.type(R.id.editCode, backend.otpCodes.getValue("09120000001"))
        otp.click(R.id.buttonVerify)
        nextStarted(otp, HomeActivity::class.java)
        // The token must be saved by the time Home is started, otherwise the Home launch below
        // would have no session to load the profile with.
        assertTrue(TokenStore(app).isLoggedIn())

        val home = launch(HomeActivity::class.java)
        // The name, the credits and the detail line come from the seeded user that owns
        // 09120000001.
        awaitOnMain(what = "profile on Home") { home.text(R.id.textUserName) == "سارا رضایی" }
        awaitOnMain(what = "credits on Home") { home.text(R.id.textCredits).contains("25") }
        assertEquals("مهندسی کامپیوتر - دانشگاه تهران", home.text(R.id.textUserDetail))
    }

    @Test
    fun aNewNumberBecomesANewStudent() {
        // LoginActivity is skipped: the OTP screen gets the phone extra directly, and the code is
        // requested through ApiClient with an empty callback.
        val otp = launch(OtpActivity::class.java, android.content.Intent(app, OtpActivity::class.java).putExtra("phone", "09351112233"))
        ApiClient(TokenStore(app)).requestOtp("09351112233") {}
        // The request is asynchronous, so the code is only read once the backend has recorded it.
        awaitOnMain(what = "code sent") { backend.otpCodes.containsKey("09351112233") }
        otp.type(R.id.editCode, backend.otpCodes.getValue("09351112233"))
        otp.click(R.id.buttonVerify)
        nextStarted(otp, HomeActivity::class.java)
        val home = launch(HomeActivity::class.java)
        // A number first seen at verification becomes a user with no name, so Home falls back to a
        // fixed placeholder name.
        awaitOnMain(what = "placeholder name") { home.text(R.id.textUserName) == "دانشجوی خودخوان" }
    }

    @Test
    fun anEmptyOrWrongCodeDoesNotSignIn() {
        ApiClient(TokenStore(app)).requestOtp("09120000001") {}
        awaitOnMain(what = "code sent") { backend.otpCodes.containsKey("09120000001") }
        val otp = launch(OtpActivity::class.java, android.content.Intent(app, OtpActivity::class.java).putExtra("phone", "09120000001"))
        // With the field empty, the error is set at once, without waiting for any reply.
        otp.click(R.id.buttonVerify)
        assertEquals("کد را وارد کنید.", otp.text(R.id.textError))

        // The wrong code is picked to differ from the real one: if the real code happens to be
        // 00000, 11111 is typed instead. This keeps the test from passing the check by chance.
        val wrong = if (backend.otpCodes["09120000001"] == "00000") "11111" else "00000"
        otp.type(R.id.editCode, wrong)
        otp.click(R.id.buttonVerify)
        awaitOnMain(what = "server's refusal") { otp.text(R.id.textError) == "کد وارد شده درست نیست." }
        assertFalse(TokenStore(app).isLoggedIn())
        // A refused code must leave no token and start no activity.
        assertEquals(null, shadowOf(otp).nextStartedActivity)
    }

    @Test
    fun passwordSignInAndAWrongPassword() {
        val login = launch(LoginActivity::class.java)
        login.type(R.id.editEmail, "sara@example.com")
        login.type(R.id.editPassword, "wrong")
        login.click(R.id.buttonLoginWithPassword)
        // The email matches a seeded user but the password does not, so the server's refusal is
        // shown.
        awaitOnMain(what = "refusal") { login.text(R.id.textError) == "ایمیل یا رمز عبور نادرست است." }
        assertFalse(TokenStore(app).isLoggedIn())

        signIn()
        assertTrue(TokenStore(app).isLoggedIn())
        // Signed in, the launcher screen goes straight to Home.
        val again = launch(LoginActivity::class.java)
        nextStarted(again, HomeActivity::class.java)
    }

    @Test
    fun aNewerServerVersionIsAnnouncedBeforeSignIn() {
        backend.state.getJSONObject("appVersion").put("versionCode", 4).put("versionName", "1.3")
        val login = launch(LoginActivity::class.java)
        awaitOnMain(what = "update notice") { login.text(R.id.textError).contains("1.3") }

        backend.state.getJSONObject("appVersion").put("versionCode", 3)
        val current = launch(LoginActivity::class.java)
        // An absent notice gives awaitOnMain nothing to wait for. The test sleeps so the version
        // reply can arrive, then runs the main looper once before checking that the error text is
        // still empty.
        Thread.sleep(200)
        awaitOnMain { true }
        assertEquals("", current.text(R.id.textError))
    }

    @Test
    fun homeOpensTheOtherScreens() {
        signIn()
        val home = launch(HomeActivity::class.java)
        val nav = home.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNav)
        // Choosing a bottom-navigation item starts the matching screen instead of switching
        // content inside Home.
        nav.selectedItemId = R.id.navCourses
        nextStarted(home, MyCoursesActivity::class.java)
        nav.selectedItemId = R.id.navClasses
        nextStarted(home, SessionsListActivity::class.java)
        home.click(R.id.buttonAccount)
        nextStarted(home, AccountActivity::class.java)
        // After two other items were chosen, the selection is back on Home, so Home does not stay
        // marked as another tab.
        assertEquals(R.id.navHome, nav.selectedItemId)
        home.click(R.id.buttonOpenWebsite)
        // The website button starts an intent whose data is exactly HomeActivity.WEBSITE_URL.
        assertEquals(HomeActivity.WEBSITE_URL, shadowOf(home).nextStartedActivity.dataString)
    }

    @Test
    fun accountEditsTheProfile() {
        signIn()
        val account = launch(AccountActivity::class.java)
        awaitOnMain(what = "profile") { account.text(R.id.textFullName) == "سارا رضایی" }
        // The balance label joins the seeded credit count with a unit word, giving "25 دریک".
        awaitOnMain(what = "billing") { account.text(R.id.textCreditBalance) == "25 دریک" }

        account.click(R.id.buttonEditProfile)
        // The edit form is an AlertDialog, reached through Robolectric's record of the latest
        // dialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextView>(R.id.inputFirstName)!!.setText("سارا")
        dialog.findViewById<TextView>(R.id.inputLastName)!!.setText("محمدی")
        dialog.findViewById<TextView>(R.id.inputEntryYear)!!.setText("1402")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitOnMain(what = "saved profile") { account.text(R.id.textFullName) == "سارا محمدی" }
        // The saved entry year is shown with its label prefix.
        assertEquals("سال ورود: 1402", account.text(R.id.textEntryYear))

        // A year the server refuses shows its message in a dialog.
        account.click(R.id.buttonEditProfile)
        val second = ShadowDialog.getLatestDialog() as AlertDialog
        // 99 falls outside the years the backend's profile route accepts (0, or 1300 to 1500), so
        // the save is refused.
        second.findViewById<TextView>(R.id.inputEntryYear)!!.setText("99")
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The refusal appears as a different dialog from the edit form, and it must be showing.
        awaitOnMain(what = "refusal dialog") { ShadowDialog.getLatestDialog() !== second && ShadowDialog.getLatestDialog().isShowing }
        assertEquals(View.VISIBLE, account.findViewById<View>(R.id.textFullName).visibility)
        // After a refusal the earlier saved name is still shown.
        assertEquals("سارا محمدی", account.text(R.id.textFullName))
    }

    @Test
    fun aCrashReportIsSavedThenUploaded() {
        // The Application installed the handler at start.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        // The handler writes each report as a file under crash_reports in the app's files
        // directory.
        val dir = File(app.filesDir, "crash_reports")
        assertEquals(1, dir.listFiles()!!.size)

        // Once the backend has accepted a report, uploading removes its file, so an empty folder
        // means the upload finished.
        CrashReporter.uploadPending(app)
        awaitOnMain(what = "report uploaded") { dir.listFiles()!!.isEmpty() }
        assertTrue(backend.crashReports.single().getString("stackTrace").contains("boom"))
    }
}
