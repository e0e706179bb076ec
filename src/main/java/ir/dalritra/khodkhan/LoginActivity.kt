/*
 * Serves as the entry screen: with a stored token it forwards to Home and finishes without ever
 * inflating its views, otherwise it offers two sign-in paths and checks the app version. Each
 * request disables both buttons through setBusy until its callback returns on the main thread.
 * Password sign-in stores the returned token itself, while the SMS path only asks for a code and
 * hands the phone number on to OtpActivity.
 */
package ir.dalritra.khodkhan

import android.content.Intent
import android.os.Bundle
import android.view.View
import ir.dalritra.khodkhan.databinding.ActivityLoginBinding

/**
 * The launcher screen: sign-in by an SMS code (continued in OtpActivity) or by email and
 * password. A stored token goes straight to Home.
 */
class LoginActivity : BaseActivity() {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var api: ApiClient
    private lateinit var tokenStore: TokenStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tokenStore = TokenStore(this)
        // Returns before binding and api are set, so nothing on this path may touch them.
        if (tokenStore.isLoggedIn()) {
            openHome()
            return
        }
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        api = ApiClient(tokenStore)

        binding.buttonRequestOtp.setOnClickListener { onRequestOtp() }
        binding.buttonLoginWithPassword.setOnClickListener { onLoginWithPassword() }
        checkAppVersion()
    }

    /**
     * Tells the user when the server knows a newer version than this one; a failed check says
     * nothing.
     */
    private fun checkAppVersion() {
        // Only a server versionCode strictly greater than this installed one shows the message; a
        // missing field reads as 0 and shows nothing.
        val ownVersionCode = packageManager.getPackageInfo(packageName, 0).longVersionCode
        api.getAppVersion { result ->
            runOnUiThread {
                val json = result.body ?: return@runOnUiThread
                if (result.success && json.optLong("versionCode") > ownVersionCode) {
                    binding.textError.text =
                        "نسخه‌ی جدید ${json.optStringSafe("versionName")} منتشر شده؛ لطفاً برنامه را به‌روز کن."
                }
            }
        }
    }

    private fun onRequestOtp() {
        val phone = binding.editPhone.text?.toString()?.trim().orEmpty()
        if (phone.isEmpty()) {
            binding.textError.text = "شماره موبایل را وارد کنید."
            return
        }
        setBusy(true)
        api.requestOtp(phone) { result ->
            runOnUiThread {
                setBusy(false)
                if (!result.success) {
                    binding.textError.text = result.error ?: "ارسال کد ناموفق بود."
                    return@runOnUiThread
                }
                // This screen is not finished, so Back from the code screen returns here with the
                // phone still filled in.
                startActivity(Intent(this, OtpActivity::class.java).putExtra("phone", phone))
            }
        }
    }

    private fun onLoginWithPassword() {
        val email = binding.editEmail.text?.toString()?.trim().orEmpty()
        val password = binding.editPassword.text?.toString().orEmpty()
        if (email.isEmpty() || password.isEmpty()) {
            binding.textError.text = "ایمیل و رمز عبور را وارد کنید."
            return
        }
        setBusy(true)
        api.loginWithPassword(email, password) { result ->
            runOnUiThread {
                setBusy(false)
                val json = result.body
                if (!result.success || json == null) {
                    binding.textError.text = result.error ?: "ورود ناموفق بود."
                    return@runOnUiThread
                }
                // A response without a token field stores an empty string, because optStringSafe
                // turns missing or null into "".
                tokenStore.setToken(json.optStringSafe("token"))
                openHome()
            }
        }
    }

    private fun setBusy(busy: Boolean) {
        // The error text is cleared only when a request starts, so a failure message set after it
        // finishes stays visible.
        if (busy) binding.textError.text = ""
        binding.progress.visibility = if (busy) View.VISIBLE else View.GONE
        binding.buttonRequestOtp.isEnabled = !busy
        binding.buttonLoginWithPassword.isEnabled = !busy
    }

    private fun openHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing takes this screen off the back stack, so Back from Home does not return to
        // sign-in.
        finish()
    }
}
