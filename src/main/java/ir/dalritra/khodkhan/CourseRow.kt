package ir.dalritra.khodkhan

/** A single course entry shown in the course list. */
internal data class CourseRow(val courseId: Int, val title: String, val professorName: String)
