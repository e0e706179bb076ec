package ir.dalritra.khodkhan

/** How a chunked upload ended. */
sealed class UploadOutcome {
    /**
     * The class is sealed, so a when over Success and Failure needs no else branch.
     */
    data class Success(val sessionId: Int) : UploadOutcome()
    data class Failure(val message: String) : UploadOutcome()
}
