package ir.dalritra.khodkhan

import java.time.DayOfWeek
import java.time.LocalTime

/** One class of the student's weekly schedule. */
data class WeeklyClass(
    val courseId: Int,
    val courseTitle: String,
    val dayOfWeek: DayOfWeek,
    val start: LocalTime,
    val end: LocalTime
)
