package ir.dalritra.khodkhan

/** Placeholder so the build holds together; issue 5 completes this screen. */
class GpaCalculatorActivity : BaseActivity()
