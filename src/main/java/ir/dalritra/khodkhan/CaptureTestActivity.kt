/*
 * Lets the user pick one of three audio capture modes, obtains the permissions and screen-capture
 * consent that mode needs, then starts CaptureTestService and shows its progress. A mode button
 * calls beginTest, which asks for each missing permission in turn. It then goes through
 * proceedAfterPermissionCheck, which asks for consent where needed, and ends at
 * startCaptureService. The chosen mode is kept in pendingMode so the asynchronous launcher
 * callbacks can resume the same test. Level and completion events reach the screen through static
 * callbacks on the service, which are set in onCreate and cleared in onDestroy.
 */
package ir.dalritra.khodkhan

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import ir.dalritra.khodkhan.databinding.ActivityCaptureTestBinding
import java.io.File

/**
 * Standalone screen for [CaptureTestService].
 */
class CaptureTestActivity : BaseActivity() {

    private lateinit var binding: ActivityCaptureTestBinding
    /**
     * Set by beginTest before either launcher can fire, which is why the launcher callbacks can
     * dereference it with !!.
     */
    private var pendingMode: String? = null
    /**
     * Counts consecutive near-silent system-level updates, and is reset at the start of each test.
     */
    private var silenceStreak = 0
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * On grant, beginTest runs again with the same mode so the next missing permission, or the
     * consent step, follows. On denial the mode buttons are re-enabled so another attempt is
     * possible.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            beginTest(pendingMode!!)
        } else {
            binding.textStatus.text = "بدون این اجازه نمی‌توان این حالت را تست کرد."
            setModeButtonsEnabled(true)
        }
    }

    /**
     * The service is started only when the user accepted and the result carries data, because that
     * data is forwarded to the service as the projection token.
     */
    private val screenCaptureLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            startCaptureService(pendingMode!!, result.resultCode, result.data)
        } else {
            binding.textStatus.text = "اجازه‌ی ضبط صفحه/صدای سیستم داده نشد."
            setModeButtonsEnabled(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCaptureTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.buttonModeSystem.setOnClickListener { beginTest("SYSTEM") }
        binding.buttonModeMic.setOnClickListener { beginTest("MIC") }
        binding.buttonModeBoth.setOnClickListener { beginTest("BOTH") }
        binding.buttonStop.setOnClickListener { stopTest() }

        // Posting to the main looper lets the service invoke these callbacks from any thread while
        // view updates still happen on the main thread.
        CaptureTestService.onLevelUpdate = { source, rms ->
            mainHandler.post { updateLevel(source, rms) }
        }
        CaptureTestService.onFinished = { files ->
            mainHandler.post { onTestFinished(files) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The service outlives this screen, so it must not keep calling into a destroyed one.
        CaptureTestService.onLevelUpdate = null
        CaptureTestService.onFinished = null
    }

    private fun beginTest(mode: String) {
        pendingMode = mode
        silenceStreak = 0
        binding.textWarning.visibility = View.GONE
        setModeButtonsEnabled(false)

        // Notification permission is needed only on API 33 and up. When a request is granted, the
        // checks run again from here, so each missing permission is asked for in turn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            return
        }
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissionLauncher.launch(android.Manifest.permission.RECORD_AUDIO)
            return
        }
        proceedAfterPermissionCheck()
    }

    private fun proceedAfterPermissionCheck() {
        // MIC mode needs no screen-capture consent, so it goes straight to the service without
        // projection data. SYSTEM and BOTH first show the system consent dialog.
        if (pendingMode == "MIC") {
            startCaptureService("MIC", Activity.RESULT_OK, null)
        } else {
            val projectionManager =
                getSystemService(MediaProjectionManager::class.java)
            screenCaptureLauncher.launch(projectionManager.createScreenCaptureIntent())
        }
    }

    private fun startCaptureService(mode: String, resultCode: Int, resultData: Intent?) {
        val intent = Intent(this, CaptureTestService::class.java)
        intent.action = CaptureTestService.ACTION_START
        intent.putExtra("mode", mode)
        // The projection extras are attached only when there is consent data, so a MIC start
        // carries just the mode.
        if (resultData != null) {
            intent.putExtra("resultCode", resultCode)
            intent.putExtra("resultData", resultData)
        }
        ContextCompat.startForegroundService(this, intent)

        binding.textStatus.text =
            "در حال ضبط (حالت $mode) - یک کلاس واقعی را حدود ۶۰ ثانیه گوش کن، بعد «پایان» را بزن"
        binding.buttonStop.isEnabled = true
    }

    private fun stopTest() {
        val intent = Intent(this, CaptureTestService::class.java)
        intent.action = CaptureTestService.ACTION_STOP
        // The mode buttons stay disabled here and are re-enabled only when onFinished reports the
        // saved files.
        startService(intent)
        binding.buttonStop.isEnabled = false
        binding.textStatus.text = "در حال ذخیره‌سازی فایل..."
    }

    private fun updateLevel(source: String, rms: Double) {
        // Scale the RMS level up so it shows as a 0..100 progress value.
        val display = (rms * 400).coerceIn(0.0, 100.0).toInt()
        if (source == "system") {
            binding.levelSystem.progress = display
            // A near-zero level sustained over many chunks is treated as silence.
            if (rms < 0.002) {
                silenceStreak++
                if (silenceStreak >= 8) {
                    binding.textWarning.visibility = View.VISIBLE
                    binding.textWarning.text =
                        "⚠️ چند ثانیه‌ست صدایی ضبط نمی‌شود - احتمالا این اپ صدا را با " +
                        "USAGE_VOICE_COMMUNICATION پخش می‌کند که با این روش قابل ضبط نیست. " +
                        "حالت B (میکروفون) را امتحان کن."
                }
            } else {
                silenceStreak = 0
                binding.textWarning.visibility = View.GONE
            }
        } else {
            // Microphone updates only move their bar and do not take part in silence tracking.
            binding.levelMic.progress = display
        }
    }

    private fun onTestFinished(files: List<File>) {
        setModeButtonsEnabled(true)
        binding.buttonStop.isEnabled = false
        if (files.isEmpty()) {
            binding.textStatus.text = "تمام شد، ولی هیچ فایلی ساخته نشد."
            return
        }
        // Each line shows the file name and its size in whole KB using integer division, so a
        // 2,500-byte file shows as 2 KB.
        val summary = files.joinToString("\n") { "${it.name} — ${it.length() / 1024} KB" }
        // The folder shown is the parent directory of the first file.
        binding.textStatus.text =
            "تمام شد. فایل(ها) را با adb pull یا یک فایل‌مدیر از این مسیر بردار و گوش کن:\n" +
            "${files.first().parent}\n\n$summary"
    }

    private fun setModeButtonsEnabled(enabled: Boolean) {
        binding.buttonModeSystem.isEnabled = enabled
        binding.buttonModeMic.isEnabled = enabled
        binding.buttonModeBoth.isEnabled = enabled
    }
}
