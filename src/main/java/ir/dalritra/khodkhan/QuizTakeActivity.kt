package ir.dalritra.khodkhan

/** Placeholder so the build holds together; issue 3 completes this screen. */
class QuizTakeActivity : BaseActivity()
