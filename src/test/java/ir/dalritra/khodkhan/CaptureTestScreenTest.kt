/*
 * Tests the capture test screen together with its service under Robolectric. Each test launches
 * the activity, reads the service intent it queued, and runs that intent through a service built
 * by hand. awaitOnMain then idles the main looper until the views show the outcome. The tests
 * cover mic recording and the file it writes, the permission prompts, a refused or empty system
 * capture, and the near-silence warning driven through the service's level hook.
 */
package ir.dalritra.khodkhan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ServiceInfo
import android.view.View
import android.widget.ProgressBar
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class CaptureTestScreenTest : AppTest() {

    private fun screen(): Activity {
        // Granting both permissions before launch means clicks go straight to starting the
        // service, with no permission requests in between.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        return launch(CaptureTestActivity::class.java)
    }

    /** Runs the command the screen just sent to the service. */
    private fun runService(): Intent {
        // Taking the next queued service intent removes it, so each call consumes one command.
        val intent = shadowOf(app).nextStartedService
        Robolectric.buildService(CaptureTestService::class.java, intent).create().startCommand(0, 1)
        return intent
    }

    @Test
    fun micModeShowsLevelsAndStopWritesAFileOfTheRightLength() {
        // The test polls the returned counter until 50 chunks have been read.
        val reads = fakeMicrophone(chunks = 50)
        val screen = screen()
        screen.click(R.id.buttonModeMic)
        val start = shadowOf(app).nextStartedService
        assertEquals("MIC", start.getStringExtra("mode"))
        // startId 1 for the start command; the same controller is reused for the stop command
        // later, so both commands reach one service instance.
        val service = Robolectric.buildService(CaptureTestService::class.java, start).create().startCommand(0, 1)
        // Without a screen-capture grant the service claims the microphone type alone.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE, service.get().foregroundServiceType)
        awaitOnMain(what = "all chunks read") { reads.get() == 50 }
        // A progress above 50 shows that levels from the fake chunks reached the screen.
        awaitOnMain(what = "mic level") { screen.findViewById<ProgressBar>(R.id.levelMic).progress > 50 }

        screen.click(R.id.buttonStop)
        // Delivers the stop intent to the running service as startId 2.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        awaitOnMain(what = "summary") { screen.text(R.id.textStatus).startsWith("تمام شد.") }
        val file = File(app.filesDir, "capture_test").listFiles()!!.single()
        assertTrue(file.name.startsWith("capture_mic_"))
        // 50 chunks of 1600 × 2 = 3200 bytes make 160000 bytes, plus 44, for 160044 bytes in
        // total.
        assertEquals(44L + 50 * 1600 * 2, file.length())
        // 160044 bytes divided by 1024 is about 156.3, which the status shows as 156 KB.
        assertTrue(screen.text(R.id.textStatus).endsWith("${file.name} — 156 KB"))
        assertTrue(screen.findViewById<View>(R.id.buttonModeSystem).isEnabled)
    }

    @Test
    fun aFreshInstallIsAskedForNotificationsThenTheMicrophone() {
        // Launched without screen(), so neither permission is granted and the click triggers the
        // requests.
        val screen = launch(CaptureTestActivity::class.java)
        screen.click(R.id.buttonModeMic)
        // Permissions are asked one at a time, notifications first; each round grants one and
        // answers with 0, which is PackageManager.PERMISSION_GRANTED.
        for (permission in listOf(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO)) {
            val request = shadowOf(screen).lastRequestedPermission
            assertEquals(listOf(permission), request.requestedPermissions.toList())
            shadowOf(app).grantPermissions(permission)
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        }
        assertEquals("MIC", shadowOf(app).nextStartedService.getStringExtra("mode"))
    }

    @Test
    fun systemModeWithoutAGrantEndsWithNoFile() {
        val screen = screen()
        screen.click(R.id.buttonModeSystem)
        val request = shadowOf(screen).nextStartedActivityForResult
        // A cancelled consent result must leave the refusal message and start no service.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals("اجازه‌ی ضبط صفحه/صدای سیستم داده نشد.", screen.text(R.id.textStatus))

        screen.click(R.id.buttonModeSystem)
        val again = shadowOf(screen).nextStartedActivityForResult
        // The second attempt is granted with an empty result Intent, so the service is started in
        // SYSTEM mode.
        shadowOf(screen).receiveResult(again.intent, Activity.RESULT_OK, Intent())
        // Robolectric's MediaProjectionManager gives no projection for the grant.
        assertEquals("SYSTEM", runService().getStringExtra("mode"))
        awaitOnMain(what = "no file") { screen.text(R.id.textStatus) == "تمام شد، ولی هیچ فایلی ساخته نشد." }
    }

    @Test
    fun eightNearSilentSystemChunksWarnAndSoundClearsIt() {
        val screen = screen()
        // The levels as the service reports them for a system source.
        repeat(7) { CaptureTestService.onLevelUpdate!!("system", 0.001) }
        // An always-true condition just idles the main looper once, so the posted updates run
        // before the visibility check.
        awaitOnMain { true }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.textWarning).visibility)
        // The eighth near-silent chunk in a row is the one that makes the warning appear.
        CaptureTestService.onLevelUpdate!!("system", 0.001)
        awaitOnMain(what = "warning") { screen.findViewById<View>(R.id.textWarning).visibility == View.VISIBLE }
        CaptureTestService.onLevelUpdate!!("system", 0.2)
        awaitOnMain(what = "warning cleared") { screen.findViewById<View>(R.id.textWarning).visibility == View.GONE }
        // A system level of 0.2 shows as 80 on the level bar.
        assertEquals(80, screen.findViewById<ProgressBar>(R.id.levelSystem).progress)
    }
}
