/*
 * Stores one persistent flag for whether the model-choice dialog has already been shown.
 * hasShownModelChoiceDialog reads false until markShownModelChoiceDialog is called, and after that
 * it reads true.
 */
package ir.dalritra.khodkhan

import android.content.Context
import android.content.SharedPreferences

object OnboardingPrefs {
    private const val PREFS_NAME = "onboarding_prefs"
    private const val KEY_SHOWN_MODEL_CHOICE = "shown_model_choice_dialog"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun hasShownModelChoiceDialog(context: Context): Boolean =
        prefs(context).getBoolean(KEY_SHOWN_MODEL_CHOICE, false)

    fun markShownModelChoiceDialog(context: Context) {
        // apply updates the in-memory value at once and writes to disk in the background.
        prefs(context).edit().putBoolean(KEY_SHOWN_MODEL_CHOICE, true).apply()
    }
}
