/*
 * Keeps a weekly class timetable as one JSON string in private shared preferences and answers
 * which class is running now and which starts next. Every query reloads and re-parses the stored
 * array, so it sees the latest save. Bad entries are skipped one by one, and an unreadable array
 * gives an empty list.
 */
package ir.dalritra.khodkhan

import android.content.Context
import android.content.SharedPreferences
import java.time.DayOfWeek
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.temporal.TemporalAdjusters
import org.json.JSONArray
import org.json.JSONObject

object ClassScheduleStore {
    private const val PREFS = "class_schedule_store"
    private const val KEY_CLASSES = "classes"
    /**
     * A class counts as current from this many minutes before its start, so a 08:00 class matches
     * from 07:50 until just before its end.
     */
    private const val EARLY_MINUTES = 10L

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun save(context: Context, classesJson: JSONArray) {
        prefs(context).edit().putString(KEY_CLASSES, classesJson.toString()).apply()
    }

    fun load(context: Context): List<WeeklyClass> {
        val raw = prefs(context).getString(KEY_CLASSES, null) ?: return emptyList()
        return runCatching {
            val arr = JSONArray(raw)
            (0 until arr.length()).mapNotNull { i -> parse(arr.getJSONObject(i)) }
        }.getOrElse { emptyList() }
    }

    /**
     * Returns null when a required field is missing or invalid, for example an isoDayOfWeek
     * outside 1..7 makes DayOfWeek.of throw, so load drops that entry; a blank title becomes a
     * fixed label.
     */
    private fun parse(o: JSONObject): WeeklyClass? = runCatching {
        WeeklyClass(
            courseId = o.getInt("courseId"),
            courseTitle = o.optStringSafe("courseTitle").ifBlank { "کلاس" },
            dayOfWeek = DayOfWeek.of(o.getInt("isoDayOfWeek")),
            start = LocalTime.parse(o.getString("startTime")),
            end = LocalTime.parse(o.getString("endTime"))
        )
    }.getOrNull()

    /** The class whose [classStart-10min, classEnd) window contains `now`, or null. */
    fun currentClass(context: Context, now: LocalDateTime = LocalDateTime.now()): WeeklyClass? =
        load(context).firstOrNull { c ->
            c.dayOfWeek == now.dayOfWeek &&
                !now.toLocalTime().isBefore(c.start.minusMinutes(EARLY_MINUTES)) &&
                now.toLocalTime().isBefore(c.end)
        }

    /** The earliest class start strictly after `now`, paired with its class, or null if none are stored. */
    fun nextStart(context: Context, now: LocalDateTime = LocalDateTime.now()): Pair<WeeklyClass, LocalDateTime>? =
        load(context).map { c ->
            var candidate = now.with(TemporalAdjusters.nextOrSame(c.dayOfWeek)).with(c.start)
            // Suppose it is Monday 10:00 and a class starts Monday 09:00: nextOrSame gives today
            // at 09:00, which is not after now, so the start moves to next Monday 09:00. A start
            // exactly at now also moves a week.
            if (!candidate.isAfter(now)) candidate = candidate.plusWeeks(1)
            c to candidate
        }.minByOrNull { it.second }
}
