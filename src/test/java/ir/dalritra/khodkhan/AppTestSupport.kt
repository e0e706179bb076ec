package ir.dalritra.khodkhan

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import ir.dalritra.khodkhan.stubs.StubBackend
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric's main looper is paused: callbacks posted from OkHttp's threads run only when the
 * test idles it. Idle, check, sleep a little, until the deadline.
 */
fun awaitOnMain(timeoutMs: Long = 5_000, what: String = "condition", condition: () -> Boolean) {
    val mainLooper = shadowOf(Looper.getMainLooper())
    // The default 5,000 ms is 5,000,000,000 ns. nanoTime is used because it only moves forward.
    val deadline = System.nanoTime() + timeoutMs * 1_000_000
    while (true) {
        // Idling first runs posted callbacks before the check, so a condition already met passes
        // without sleeping.
        mainLooper.idle()
        if (condition()) return
        if (System.nanoTime() > deadline) fail("timed out after $timeoutMs ms waiting for $what")
        // The short sleep gives OkHttp's threads time to post their results.
        Thread.sleep(10)
    }
}

/** Each test gets a freshly seeded stubs/ backend, and the app is pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected lateinit var backend: StubBackend
    private lateinit var server: MockWebServer
    protected val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        backend = StubBackend()
        server = backend.start()
        System.setProperty("khodkhan.server", server.url("/").toString().removeSuffix("/"))
    }

    @After
    fun stopBackend() {
        // Cleared so no later test sees the address of a server that is shut down.
        System.clearProperty("khodkhan.server")
        server.shutdown()
    }

    protected fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        (if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)).setup().get()

    /** The next activity [from] started, checked to be of [type]. */
    protected fun nextStarted(from: Activity, type: Class<*>): Intent {
        var next: Intent? = null
        awaitOnMain(what = "${type.simpleName} started") {
            // nextStartedActivity removes the intent it returns, so the first non-null one is kept
            // instead of polling again.
            next = next ?: shadowOf(from).nextStartedActivity
            next != null
        }
        assertEquals(type.name, next!!.component!!.className)
        return next!!
    }

    /** Signs in as the seeded student Sara through the login screen's password form. */
    protected fun signIn(email: String = "sara@example.com", password: String = "khodkhan123") {
        val login = launch(LoginActivity::class.java)
        login.type(R.id.editEmail, email)
        login.type(R.id.editPassword, password)
        login.click(R.id.buttonLoginWithPassword)
        nextStarted(login, HomeActivity::class.java)
    }
}

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.type(id: Int, value: String) = findViewById<TextView>(id).setText(value)

/**
 * performClick returns false when no listener handled it, and check turns that into
 * IllegalStateException.
 */
fun Activity.click(id: Int) = check(findViewById<View>(id).performClick()) { "nothing handled the click" }
