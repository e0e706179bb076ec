/*
 * Stand-in for the Khodkhan backend (https://app.example/api/mobile/... and /api/...), which
 * cannot be had here. It keeps its state in memory, seeded from stubs/backend/seed.json, and does the
 * work the app relies on: SMS codes (printed, not sent), per-sign-in tokens, profiles and the
 * other endpoints the app's own code reads. Served over HTTP by okhttp's MockWebServer on
 * 127.0.0.1; the app reaches it through the khodkhan.server setting.
 */
package ir.dalritra.khodkhan.stubs

import java.io.File
import java.time.LocalDate
import java.util.UUID
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import kotlin.random.Random

class StubBackend(seed: JSONObject = loadSeed()) : Dispatcher() {

    /** One request as the routes see it: its parts, its JSON body and the signed-in user. */
    class Call(val request: RecordedRequest, val groups: List<String>, val user: JSONObject?) {
        val body: JSONObject by lazy {
            request.body.clone().readUtf8().let { if (it.isBlank()) JSONObject() else JSONObject(it) }
        }
        fun query(name: String): String? = request.requestUrl?.queryParameter(name)
        fun id(index: Int = 1): Int = groups[index].toInt()
    }

    private class Route(val method: String, val path: Regex, val open: Boolean, val handle: (Call) -> MockResponse)

    val state: JSONObject = JSONObject(seed.toString())
    private val routes = mutableListOf<Route>()
    private val tokens = mutableMapOf<String, Int>()
    val otpCodes = mutableMapOf<String, String>()
    val crashReports = mutableListOf<JSONObject>()
    private val uploads = mutableMapOf<String, java.util.SortedMap<Int, ByteArray>>()
    /** The assembled audio of each completed upload, by session id. */
    val recordings = mutableMapOf<Int, ByteArray>()
    /** How many of the next chunk uploads answer 503, as a flaky network would. */
    var failNextChunks = 0
    /** Whether the next model download breaks off in the middle of its body. */
    var interruptNextModelDownload = false
    val log = mutableListOf<String>()

    private fun route(method: String, path: String, open: Boolean = false, handle: (Call) -> MockResponse) {
        routes.add(Route(method, Regex(path), open, handle))
    }

    fun start(port: Int = 0): MockWebServer =
        MockWebServer().apply { dispatcher = this@StubBackend; start(java.net.InetAddress.getByName("127.0.0.1"), port) }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath ?: return error(400, "bad request")
        log.add("${request.method} $path")
        for (r in routes) {
            if (r.method != request.method) continue
            val m = r.path.matchEntire(path) ?: continue
            val user = request.getHeader("Authorization")?.removePrefix("Bearer ")
                ?.let { tokens[it] }?.let { byId("users", it) }
            if (!r.open && user == null) return error(401, "ابتدا وارد شوید.")
            return try {
                r.handle(Call(request, m.groupValues, user))
            } catch (e: Exception) {
                error(400, "درخواست نامعتبر: ${e.message}")
            }
        }
        return error(404, "یافت نشد")
    }

    // ---------------- helpers over the state ----------------

    fun list(name: String): List<JSONObject> = state.optJSONArray(name).objects()

    fun byId(name: String, id: Int): JSONObject? = list(name).firstOrNull { it.optInt("id") == id }

    fun add(name: String, item: JSONObject): JSONObject {
        if (!item.has("id")) item.put("id", (list(name).maxOfOrNull { it.optInt("id") } ?: 0) + 1)
        if (!state.has(name)) state.put(name, JSONArray())
        state.getJSONArray(name).put(item)
        return item
    }

    fun removeWhere(name: String, predicate: (JSONObject) -> Boolean) {
        state.put(name, JSONArray(list(name).filterNot(predicate)))
    }

    private fun issueToken(user: JSONObject): MockResponse {
        val token = UUID.randomUUID().toString()
        tokens[token] = user.getInt("id")
        return ok(JSONObject().put("token", token))
    }

    fun title(name: String, id: Int): String = byId(name, id)?.optString("title").orEmpty()

    init {
        // ---------------- auth ----------------
        route("POST", "/api/mobile/auth/otp/request", open = true) { c ->
            val phone = c.body.optString("phoneNumber")
            if (!Regex("09\\d{9}").matches(phone)) return@route error(400, "شماره موبایل نامعتبر است.")
            val code = "%05d".format(Random.nextInt(100_000))
            otpCodes[phone] = code
            println("[stubs] SMS to $phone: your Khodkhan code is $code")
            ok(JSONObject().put("sent", true))
        }
        route("POST", "/api/mobile/auth/otp/verify", open = true) { c ->
            val phone = c.body.optString("phoneNumber")
            if (otpCodes[phone] == null || otpCodes[phone] != c.body.optString("code")) {
                return@route error(400, "کد وارد شده درست نیست.")
            }
            otpCodes.remove(phone)
            // A number seen for the first time becomes a new student.
            val user = list("users").firstOrNull { it.optString("phoneNumber") == phone }
                ?: add("users", JSONObject().put("phoneNumber", phone).put("aiCreditBalance", 10))
            issueToken(user)
        }
        route("POST", "/api/mobile/auth/login", open = true) { c ->
            val user = list("users").firstOrNull {
                it.optString("email").equals(c.body.optString("email"), ignoreCase = true) &&
                    it.has("password") && it.optString("password") == c.body.optString("password")
            } ?: return@route error(401, "ایمیل یا رمز عبور نادرست است.")
            issueToken(user)
        }
        route("GET", "/api/mobile/app-version", open = true) { ok(state.getJSONObject("appVersion")) }
        route("POST", "/api/mobile/crash-reports", open = true) { c ->
            crashReports.add(c.body)
            ok(JSONObject().put("received", true))
        }

        // ---------------- profile, billing, credits ----------------
        route("GET", "/api/profile") { c -> ok(profileOf(c.user!!)) }
        route("PUT", "/api/profile") { c ->
            val year = c.body.optInt("entryYear")
            if (year != 0 && year !in 1300..1500) return@route error(400, "سال ورود نامعتبر است.")
            c.user!!.put("firstName", c.body.optString("firstName")).put("lastName", c.body.optString("lastName"))
                .put("entryYear", year)
            ok(profileOf(c.user))
        }
        route("GET", "/api/credits") { c ->
            ok(JSONObject().put("aiCreditBalance", c.user!!.optInt("aiCreditBalance"))
                .put("hasUnlimitedAiCredit", c.user.optBoolean("hasUnlimitedAiCredit")))
        }
        route("GET", "/api/billing") { c -> ok(billingOf(c.user!!)) }

        // ---------------- setup: major, university, courses ----------------
        route("GET", "/api/setup/majors") { ok(state.getJSONArray("majors")) }
        route("GET", "/api/setup/universities") { ok(state.getJSONArray("universities")) }
        route("GET", "/api/setup/major") { c ->
            ok(JSONObject().put("majorId", c.user!!.opt("majorId") ?: JSONObject.NULL)
                .put("universityId", c.user.opt("universityId") ?: JSONObject.NULL))
        }
        route("POST", "/api/setup/major") { c ->
            // -1 with a new title creates the major or university; -1 without one is refused.
            val majorId = pickOrCreate(c.body, "majorId", "newMajorTitle", "majors")
                ?: return@route error(400, "نام رشته‌ی جدید را بنویس.")
            val universityId = pickOrCreate(c.body, "universityId", "newUniversityTitle", "universities")
                ?: return@route error(400, "نام دانشگاه/مدرسه‌ی جدید را بنویس.")
            c.user!!.put("majorId", majorId).put("universityId", universityId)
            ok(JSONObject().put("majorId", majorId).put("universityId", universityId))
        }
        route("GET", "/api/setup/courses") { c ->
            val user = c.user!!
            val term = state.optJSONObject("term")
            when {
                !user.has("majorId") -> ok(JSONObject().put("needsMajorFirst", true))
                term == null -> ok(JSONObject().put("noActiveTerm", true))
                else -> {
                    val mine = studentCourses(user)
                    val courses = list("courses").filter { it.optInt("majorId") == user.optInt("majorId") }.map { course ->
                        val chosen = mine.firstOrNull { it.optInt("courseId") == course.getInt("id") }
                        JSONObject().put("id", course.getInt("id")).put("title", course.optString("title"))
                            .put("isSelected", chosen != null)
                            .put("selectedTeacherId", chosen?.opt("teacherId") ?: JSONObject.NULL)
                            .put("teachers", JSONArray(course.optJSONArray("teacherIds").ints().mapNotNull { byId("teachers", it) }
                                .map { JSONObject().put("id", it.getInt("id")).put("fullName", it.optString("fullName")) }))
                    }
                    ok(JSONObject().put("termTitle", term.optString("title"))
                        .put("majorTitle", title("majors", user.optInt("majorId"))).put("courses", JSONArray(courses)))
                }
            }
        }
        route("POST", "/api/setup/courses") { c ->
            val user = c.user!!
            val uid = user.getInt("id")
            val old = studentCourses(user)
            val selections = c.body.optJSONObject("teacherSelections") ?: JSONObject()
            val newNames = c.body.optJSONObject("newTeacherNames") ?: JSONObject()
            removeWhere("studentCourses") { it.optInt("userId") == uid }
            for (courseId in c.body.getJSONArray("selectedCourseIds").ints()) {
                val course = byId("courses", courseId) ?: continue
                var teacherId: Int? = selections.optInt(courseId.toString()).takeIf { it > 0 }
                val newName = newNames.optString(courseId.toString())
                if (selections.optInt(courseId.toString()) == -1 && newName.isNotBlank()) {
                    val teacher = add("teachers", JSONObject().put("fullName", newName)
                        .put("majorIds", JSONArray(listOf(user.optInt("majorId"))))
                        .put("universityIds", JSONArray(listOf(user.optInt("universityId")))))
                    course.getJSONArray("teacherIds").put(teacher.getInt("id"))
                    teacherId = teacher.getInt("id")
                }
                val kept = old.firstOrNull { it.optInt("courseId") == courseId }
                add("studentCourses", JSONObject().put("userId", uid).put("courseId", courseId)
                    .put("teacherId", teacherId ?: JSONObject.NULL).put("difficulty", kept?.optInt("difficulty", 3) ?: 3))
            }
            ok(JSONObject().put("saved", true))
        }
        route("GET", "/api/my-courses") { c ->
            val rows = studentCourses(c.user!!).map { sc ->
                JSONObject().put("courseId", sc.getInt("courseId")).put("title", title("courses", sc.getInt("courseId")))
                    .put("professorName", byId("teachers", sc.optInt("teacherId"))?.optString("fullName") ?: JSONObject.NULL)
            }
            ok(JSONObject().put("termTitle", state.optJSONObject("term")?.optString("title") ?: JSONObject.NULL)
                .put("courses", JSONArray(rows)))
        }

        // ---------------- pamphlets and quizzes ----------------
        route("GET", "/api/courses/(\\d+)/pamphlets") { c ->
            ok(JSONArray(list("pamphlets").filter { it.optInt("courseId") == c.id() }.map {
                JSONObject().put("id", it.getInt("id")).put("title", it.optString("title"))
                    .put("textReady", it.optBoolean("textReady")).put("summaryReady", it.optJSONObject("summary") != null)
            }))
        }
        route("GET", "/api/pamphlets/(\\d+)/summary") { c ->
            byId("pamphlets", c.id())?.optJSONObject("summary")?.let { ok(it) } ?: error(404, "خلاصه‌ی این جزوه هنوز آماده نیست.")
        }
        route("GET", "/api/courses/(\\d+)/quizzes") { c ->
            ok(JSONArray(list("quizzes").filter { it.optInt("courseId") == c.id() }.map { q ->
                val best = attemptsOf(c.user!!, q.getInt("id")).maxOfOrNull { it.getDouble("score") }
                JSONObject().put("id", q.getInt("id")).put("title", q.optString("title"))
                    .put("questionCount", q.getJSONArray("questions").length()).put("duration", q.optInt("duration"))
                    .put("bestScore", best ?: JSONObject.NULL)
            }))
        }
        route("GET", "/api/quizzes/(\\d+)") { c -> byId("quizzes", c.id())?.let { ok(it) } ?: error(404, "آزمون پیدا نشد.") }
        route("POST", "/api/quizzes/(\\d+)/attempts") { c ->
            if (byId("quizzes", c.id()) == null) return@route error(404, "آزمون پیدا نشد.")
            val score = c.body.getDouble("score")
            if (score < 0 || score > 100) return@route error(400, "نمره باید بین ۰ و ۱۰۰ باشد.")
            add("attempts", JSONObject().put("userId", c.user!!.getInt("id")).put("quizId", c.id()).put("score", score)
                .put("createdAt", LocalDate.now().toString()))
            ok(JSONObject().put("bestScore", attemptsOf(c.user, c.id()).maxOf { it.getDouble("score") }))
        }
        // ---------------- recorded classes and search ----------------
        route("GET", "/api/sessions") { c -> ok(JSONArray(sessionsOf(c.user!!).map { sessionView(it) })) }
        route("GET", "/api/sessions/(\\d+)") { c -> ownSession(c)?.let { ok(sessionView(it, detail = true)) } ?: error(404, "جلسه پیدا نشد.") }
        route("POST", "/api/sessions/(\\d+)/share") { c ->
            val session = ownSession(c) ?: return@route error(404, "جلسه پیدا نشد.")
            session.put("isShared", c.body.getBoolean("share"))
            ok(JSONObject().put("isShared", session.getBoolean("isShared")))
        }
        route("DELETE", "/api/sessions/(\\d+)") { c ->
            ownSession(c) ?: return@route error(404, "جلسه پیدا نشد.")
            removeWhere("sessions") { it.optInt("id") == c.id() }
            ok(JSONObject().put("deleted", true))
        }
        route("GET", "/api/search") { c ->
            val q = c.query("q").orEmpty().trim()
            if (q.isEmpty()) return@route error(400, "عبارت جستجو خالی است.")
            ok(JSONArray(sessionsOf(c.user!!).mapNotNull { s ->
                // The first field that holds the query gives the snippet: title, course, then transcript.
                val field = listOf(s.optString("title"), title("courses", s.optInt("courseId")), s.optString("transcript"))
                    .firstOrNull { it.contains(q, ignoreCase = true) } ?: return@mapNotNull null
                val at = field.indexOf(q, ignoreCase = true)
                val snippet = (if (at > 40) "…" else "") + field.substring(maxOf(0, at - 40), minOf(field.length, at + q.length + 40)) +
                    (if (at + q.length + 40 < field.length) "…" else "")
                JSONObject().put("sessionId", s.getInt("id")).put("title", s.optString("title")).put("snippet", snippet)
            }))
        }
        // ---------------- teachers and ratings ----------------
        route("GET", "/api/teachers") { c ->
            val search = c.query("search").orEmpty()
            ok(JSONArray(list("teachers").filter { it.optString("fullName").contains(search, ignoreCase = true) }.map {
                JSONObject().put("id", it.getInt("id")).put("fullName", it.optString("fullName"))
                    .put("averageRating", averageRating(it.getInt("id")) ?: JSONObject.NULL)
            }))
        }
        route("GET", "/api/teachers/(\\d+)") { c ->
            val teacher = byId("teachers", c.id()) ?: return@route error(404, "استاد پیدا نشد.")
            val ratings = ratingsOf(c.id())
            ok(JSONObject().put("id", c.id()).put("fullName", teacher.optString("fullName"))
                .put("majors", JSONArray(teacher.optJSONArray("majorIds").ints().map { title("majors", it) }))
                .put("universities", JSONArray(teacher.optJSONArray("universityIds").ints().map { title("universities", it) }))
                .put("averageRating", averageRating(c.id()) ?: JSONObject.NULL)
                .put("myRating", ratings.firstOrNull { it.optInt("userId") == c.user!!.getInt("id") }?.getInt("stars") ?: JSONObject.NULL)
                .put("ratings", JSONArray(ratings.map { r ->
                    val rater = byId("users", r.optInt("userId"))
                    JSONObject().put("userName", rater?.optString("firstName").orEmpty().ifBlank { "دانشجو" })
                        .put("stars", r.getInt("stars")).put("comment", r.optString("comment"))
                })))
        }
        route("POST", "/api/teachers/(\\d+)/rate") { c ->
            byId("teachers", c.id()) ?: return@route error(404, "استاد پیدا نشد.")
            val stars = c.body.getInt("stars")
            if (stars !in 1..5) return@route error(400, "امتیاز باید بین ۱ و ۵ باشد.")
            val uid = c.user!!.getInt("id")
            // One rating per student: a new one replaces the old.
            removeWhere("ratings") { it.optInt("teacherId") == c.id() && it.optInt("userId") == uid }
            add("ratings", JSONObject().put("teacherId", c.id()).put("userId", uid).put("stars", stars)
                .put("comment", c.body.optString("comment")))
            ok(JSONObject().put("averageRating", averageRating(c.id())))
        }

        // ---------------- personal planner ----------------
        route("GET", "/api/personal-planner") { c -> ok(plannerOf(c.user!!)) }
        route("POST", "/api/personal-planner/difficulty") { c ->
            val rating = c.body.getInt("rating")
            if (rating !in 1..5) return@route error(400, "سختی باید بین ۱ و ۵ باشد.")
            val sc = studentCourses(c.user!!).firstOrNull { it.getInt("id") == c.body.getInt("studentCourseId") }
                ?: return@route error(404, "درس پیدا نشد.")
            sc.put("difficulty", rating)
            ok(JSONObject().put("difficulty", rating))
        }
        route("POST", "/api/personal-planner/tasks") { c ->
            val b = c.body
            val start = java.time.LocalTime.parse(b.getString("startTime"))
            val end = java.time.LocalTime.parse(b.getString("endTime"))
            if (b.optString("title").isBlank()) return@route error(400, "عنوان کار خالی است.")
            if (!end.isAfter(start)) return@route error(400, "پایان کار باید بعد از شروع آن باشد.")
            if (b.getInt("dayOfWeek") !in 1..7) return@route error(400, "روز هفته نامعتبر است.")
            ok(add("personalTasks", JSONObject().put("userId", c.user!!.getInt("id")).put("title", b.getString("title"))
                .put("dayOfWeek", b.getInt("dayOfWeek")).put("startTime", start.toString()).put("endTime", end.toString())))
        }
        route("DELETE", "/api/personal-planner/tasks/(\\d+)") { c ->
            tasksOf(c.user!!).firstOrNull { it.getInt("id") == c.id() } ?: return@route error(404, "کار پیدا نشد.")
            removeWhere("personalTasks") { it.optInt("id") == c.id() }
            ok(JSONObject().put("deleted", true))
        }
        route("POST", "/api/personal-planner/generate") { c ->
            val user = c.user!!
            val plan = JSONObject().put("createdAt", LocalDate.now().toString()).put("blocks", JSONArray(planBlocks(user)))
            val past = user.optJSONArray("pastPlans") ?: JSONArray()
            user.optJSONObject("currentPlan")?.let { old -> user.put("pastPlans", JSONArray(listOf(old) + past.objects())) }
            user.put("currentPlan", plan)
            ok(plan)
        }
        // ---------------- recordings and the class schedule ----------------
        route("POST", "/api/mobile/recordings/init") { c ->
            val session = newSession(c, "Uploading").put("transcript", "")
            val uploadId = UUID.randomUUID().toString()
            uploads[uploadId] = sortedMapOf()
            ok(JSONObject().put("uploadId", uploadId).put("sessionId", session.getInt("id")))
        }
        route("POST", "/api/mobile/recordings/chunk") { c ->
            val chunks = uploads[c.query("uploadId")] ?: return@route error(404, "آپلود پیدا نشد.")
            if (failNextChunks > 0) {
                failNextChunks--
                return@route error(503, "سرور موقتا در دسترس نیست.")
            }
            chunks[c.query("chunkIndex")!!.toInt()] = c.request.body.readByteArray()
            ok(JSONObject().put("received", chunks.size))
        }
        route("POST", "/api/mobile/recordings/complete") { c ->
            val chunks = uploads[c.body.getString("uploadId")] ?: return@route error(404, "آپلود پیدا نشد.")
            val session = ownSession(c, c.body.getInt("sessionId")) ?: return@route error(404, "جلسه پیدا نشد.")
            val total = c.body.getInt("totalChunks")
            if (chunks.keys.toList() != (0 until total).toList()) return@route error(400, "همه‌ی بخش‌ها نرسیده‌اند.")
            val audio = chunks.values.fold(ByteArray(0)) { all, chunk -> all + chunk }
            recordings[session.getInt("id")] = audio
            session.put("status", "Processing").put("bookmarks", c.body.optJSONArray("bookmarks") ?: JSONArray())
                .put("originalFileName", c.body.optString("originalFileName"))
            ok(JSONObject().put("sessionId", session.getInt("id")).put("status", "Processing"))
        }
        route("GET", "/api/mobile/recordings/(\\d+)/status") { c ->
            val session = ownSession(c) ?: return@route error(404, "جلسه پیدا نشد.")
            // Stand-in for the server's transcription, which is not rebuilt: a processing session
            // is completed on the next status request, its transcript saying how much audio it had.
            if (session.optString("status") == "Processing") {
                val seconds = (recordings[c.id()]?.size ?: 0) / 32_000
                session.put("status", "Completed").put("transcript", "(متن خودکار این جلسه: $seconds ثانیه صدا)")
            }
            ok(JSONObject().put("sessionId", c.id()).put("status", session.optString("status")))
        }
        route("GET", "/models/ggml-base.bin", open = true) {
            val response = MockResponse().setResponseCode(200).setHeader("Content-Type", "application/octet-stream")
                .setBody(okio.Buffer().write(MODEL))
            if (interruptNextModelDownload) {
                interruptNextModelDownload = false
                response.throttleBody(256 * 1024, 1, java.util.concurrent.TimeUnit.MILLISECONDS)
                    .setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY)
            }
            response
        }
        route("POST", "/api/mobile/recordings/submit-local-transcript") { c ->
            val segments = c.body.getJSONArray("segments").objects()
            if (segments.isEmpty()) return@route error(400, "متنی برای ثبت نیست.")
            val session = newSession(c, "Completed")
                .put("transcript", segments.joinToString("\n") { it.getString("text") }).put("segments", JSONArray(segments))
                .put("bookmarks", c.body.optJSONArray("bookmarks") ?: JSONArray())
            ok(JSONObject().put("sessionId", session.getInt("id")))
        }
        route("GET", "/api/mobile/class-schedule") { c ->
            ok(JSONObject().put("classes", JSONArray(list("schedule").filter { it.optInt("userId") == c.user!!.getInt("id") }.map {
                JSONObject(it.toString()).put("courseTitle", title("courses", it.getInt("courseId")))
            })))
        }
    }

    private fun ratingsOf(teacherId: Int) = list("ratings").filter { it.optInt("teacherId") == teacherId }

    private fun averageRating(teacherId: Int): Double? = ratingsOf(teacherId).map { it.getInt("stars") }.takeIf { it.isNotEmpty() }?.average()

    private fun tasksOf(user: JSONObject) = list("personalTasks").filter { it.optInt("userId") == user.optInt("id") }

    private fun plannerOf(user: JSONObject) = JSONObject()
        .put("currentPlan", user.optJSONObject("currentPlan") ?: JSONObject.NULL)
        .put("pastPlans", user.optJSONArray("pastPlans") ?: JSONArray())
        .put("tasks", JSONArray(tasksOf(user)))
        .put("courses", JSONArray(studentCourses(user).map {
            JSONObject().put("studentCourseId", it.getInt("id")).put("title", title("courses", it.getInt("courseId")))
                .put("difficulty", it.optInt("difficulty", 3))
        }))

    /**
     * One-hour study blocks between 16:00 and 22:00: each course gets as many hours a week as its
     * difficulty (1 to 5), harder courses first, spread over the days, never over a task.
     */
    private fun planBlocks(user: JSONObject): List<JSONObject> {
        val tasks = tasksOf(user)
        val free = (16 until 22).flatMap { hour -> listOf(6, 7, 1, 2, 3, 4, 5).map { day -> day to hour } }.filter { (day, hour) ->
            val start = java.time.LocalTime.of(hour, 0)
            tasks.none { t ->
                t.getInt("dayOfWeek") == day && java.time.LocalTime.parse(t.getString("startTime")).isBefore(start.plusHours(1)) &&
                    java.time.LocalTime.parse(t.getString("endTime")).isAfter(start)
            }
        }.toMutableList()
        val blocks = mutableListOf<JSONObject>()
        for (sc in studentCourses(user).sortedByDescending { it.optInt("difficulty", 3) }) {
            repeat(sc.optInt("difficulty", 3)) {
                val (day, hour) = free.removeFirstOrNull() ?: return blocks
                blocks.add(JSONObject().put("dayOfWeek", day).put("startTime", "%02d:00".format(hour))
                    .put("endTime", "%02d:00".format(hour + 1)).put("title", "مطالعه‌ی ${title("courses", sc.getInt("courseId"))}"))
            }
        }
        return blocks
    }

    /** A new session of the caller's, titled and placed in a course as the request body says. */
    private fun newSession(c: Call, status: String): JSONObject = add("sessions", JSONObject()
        .put("userId", c.user!!.getInt("id")).put("title", c.body.getString("title"))
        .put("courseId", c.body.opt("courseId") ?: JSONObject.NULL).put("status", status)
        .put("createdAt", LocalDate.now().toString()).put("isShared", false).put("summary", JSONObject.NULL))

    private fun sessionsOf(user: JSONObject) = list("sessions").filter { it.optInt("userId") == user.optInt("id") }

    private fun ownSession(c: Call, id: Int = c.id()) = c.user?.let { sessionsOf(it) }?.firstOrNull { it.optInt("id") == id }

    private fun sessionView(s: JSONObject, detail: Boolean = false): JSONObject {
        val view = JSONObject().put("id", s.getInt("id")).put("title", s.optString("title"))
            .put("courseTitle", title("courses", s.optInt("courseId"))).put("status", s.optString("status"))
            .put("createdAt", s.optString("createdAt"))
        if (detail) {
            view.put("transcript", s.optString("transcript")).put("summary", s.opt("summary") ?: JSONObject.NULL)
                .put("isShared", s.optBoolean("isShared")).put("bookmarks", s.optJSONArray("bookmarks") ?: JSONArray())
        }
        return view
    }

    private fun studentCourses(user: JSONObject) = list("studentCourses").filter { it.optInt("userId") == user.optInt("id") }

    private fun attemptsOf(user: JSONObject, quizId: Int) =
        list("attempts").filter { it.optInt("userId") == user.optInt("id") && it.optInt("quizId") == quizId }

    /** The chosen id, or for -1 the id of a new entry titled by [titleKey]; null when that title is blank. */
    private fun pickOrCreate(body: JSONObject, idKey: String, titleKey: String, listName: String): Int? {
        val id = body.getInt(idKey)
        if (id != -1) return id
        val title = body.optString(titleKey).trim().ifBlank { return null }
        return add(listName, JSONObject().put("title", title)).getInt("id")
    }

    private fun profileOf(user: JSONObject): JSONObject = JSONObject()
        .put("firstName", user.opt("firstName") ?: JSONObject.NULL)
        .put("lastName", user.opt("lastName") ?: JSONObject.NULL)
        .put("email", user.opt("email") ?: JSONObject.NULL)
        .put("phoneNumber", user.opt("phoneNumber") ?: JSONObject.NULL)
        .put("entryYear", user.optInt("entryYear"))
        .put("majorTitle", title("majors", user.optInt("majorId")))
        .put("universityTitle", title("universities", user.optInt("universityId")))

    private fun billingOf(user: JSONObject): JSONObject {
        val uid = user.getInt("id")
        val sessions = list("sessions").filter { it.optInt("userId") == uid }
        val attempts = list("attempts").filter { it.optInt("userId") == uid }
        // The last three months, oldest first, counted by each item's createdAt month.
        val months = (2 downTo 0).map { LocalDate.now().minusMonths(it.toLong()).toString().take(7) }
        fun countByMonth(items: List<JSONObject>) =
            JSONArray(months.map { m -> items.count { it.optString("createdAt").startsWith(m) } })
        val pamphlets = list("pamphlets").filter { it.optInt("userId") == uid }
        return JSONObject()
            .put("aiCreditBalance", user.optInt("aiCreditBalance"))
            .put("hasUnlimitedAiCredit", user.optBoolean("hasUnlimitedAiCredit"))
            .put("classesRecordedTotal", sessions.size)
            .put("quizAttemptsTotal", attempts.size)
            .put("averageQuizScore", if (attempts.isEmpty()) JSONObject.NULL else attempts.map { it.getDouble("score") }.average())
            .put("pamphletsUploadedTotal", pamphlets.size)
            .put("monthLabels", JSONArray(months))
            .put("classCountsByMonth", countByMonth(sessions))
            .put("quizCountsByMonth", countByMonth(attempts))
            .put("pamphletCountsByMonth", countByMonth(pamphlets))
    }

    companion object {
        /** The model file served for on-device transcription: Whisper's "ggml" magic, then data. */
        val MODEL: ByteArray = "ggml".toByteArray() + ByteArray(1_200_000) { (it % 251).toByte() }

        fun loadSeed(): JSONObject = JSONObject(File("stubs/backend/seed.json").readText())

        fun ok(body: Any): MockResponse = MockResponse().setResponseCode(200)
            .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString())

        fun error(code: Int, message: String): MockResponse = MockResponse().setResponseCode(code)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(JSONObject().put("message", message).toString())
    }
}

fun JSONArray?.ints(): List<Int> = if (this == null) emptyList() else (0 until length()).map { getInt(it) }

fun JSONArray?.objects(): List<JSONObject> =
    if (this == null) emptyList() else (0 until length()).map { getJSONObject(it) }
