package ir.dalritra.khodkhan

import android.content.Context

/**
 * Keeps the sign-in token in the app's private preferences.
 */
class TokenStore(context: Context) {
    /**
     * Uses the application context, so the store keeps no activity alive.
     */
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)

    fun setToken(token: String) {
        // apply writes to disk in the background, but getToken sees the new value at once.
        prefs.edit().putString(KEY_TOKEN, token).apply()
    }

    /** An empty stored token, as a verify answer without one leaves, counts as signed out. */
    fun isLoggedIn(): Boolean = !getToken().isNullOrEmpty()

    private companion object {
        const val PREFS_NAME = "auth_prefs"
        const val KEY_TOKEN = "token"
    }
}
