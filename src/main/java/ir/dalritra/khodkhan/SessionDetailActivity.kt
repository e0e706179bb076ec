package ir.dalritra.khodkhan

/** Placeholder so the build holds together; issue 4 completes this screen. */
class SessionDetailActivity : BaseActivity()
