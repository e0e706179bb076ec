/*
 * One quiz list entry: its id, title and ready-made subtitle.
 */
package ir.dalritra.khodkhan

internal data class QuizRow(val id: Int, val title: String, val subtitle: String)
