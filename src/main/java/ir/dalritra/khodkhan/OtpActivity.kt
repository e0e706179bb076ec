/*
 * Second step of sign-in by phone. It reads the number from the launching intent, sends it with
 * the typed code to verifyOtp, and on success saves the returned token and moves on to
 * HomeActivity. The binding, api and tokenStore are set in onCreate before any click can reach
 * onVerify.
 */
package ir.dalritra.khodkhan

import android.content.Intent
import android.os.Bundle
import android.view.View
import ir.dalritra.khodkhan.databinding.ActivityOtpBinding

class OtpActivity : BaseActivity() {

    private lateinit var binding: ActivityOtpBinding
    private lateinit var api: ApiClient
    private lateinit var tokenStore: TokenStore
    private lateinit var phone: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOtpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        tokenStore = TokenStore(this)
        api = ApiClient(tokenStore)
        // A missing "phone" extra becomes an empty string, which is still shown and sent.
        phone = intent.getStringExtra("phone").orEmpty()
        binding.textPhone.text = "کد ارسال‌شده به $phone را وارد کنید"

        binding.buttonVerify.setOnClickListener { onVerify() }
    }

    private fun onVerify() {
        val code = binding.editCode.text.toString().trim()
        // An empty or whitespace-only code is rejected here without a network call.
        if (code.isEmpty()) {
            binding.textError.text = "کد را وارد کنید."
            return
        }
        binding.textError.text = ""
        binding.progress.visibility = View.VISIBLE
        // The button stays disabled while the request runs, so repeated taps cannot send extra
        // requests. Both outcomes enable it again.
        binding.buttonVerify.isEnabled = false
        api.verifyOtp(phone, code) { result ->
            runOnUiThread {
                binding.progress.visibility = View.GONE
                binding.buttonVerify.isEnabled = true
                val json = result.body
                if (!result.success || json == null) {
                    binding.textError.text = result.error ?: "کد نامعتبر است."
                    return@runOnUiThread
                }
                // The token is saved before HomeActivity starts.
                tokenStore.setToken(json.optStringSafe("token"))
                startActivity(Intent(this, HomeActivity::class.java))
                // finish removes this screen, so Back from HomeActivity does not return to code
                // entry.
                finish()
            }
        }
    }
}
