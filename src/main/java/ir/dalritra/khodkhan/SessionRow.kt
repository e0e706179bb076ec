/*
 * Immutable record of a session's id, title, course and status.
 */
package ir.dalritra.khodkhan

data class SessionRow(
    val id: Int,
    val title: String,
    val course: String,
    val status: String
)
