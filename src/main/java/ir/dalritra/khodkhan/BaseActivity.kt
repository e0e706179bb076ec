package ir.dalritra.khodkhan

import androidx.appcompat.app.AppCompatActivity

/**
 * The common base of the app's screens; each screen sets its own layout and toolbar.
 */
open class BaseActivity : AppCompatActivity()
