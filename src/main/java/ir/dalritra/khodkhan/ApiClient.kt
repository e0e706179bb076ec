/*
 * Wraps the server's mobile and web HTTP endpoints in one client whose methods each build an
 * OkHttp request and hand it to one of two shared runners, which report back through a callback
 * instead of a return value. One OkHttpClient per ApiClient carries the timeouts and an
 * interceptor that can move every outgoing request to another origin named by a system property.
 * Most methods attach a bearer token read from the TokenStore at the moment the request is built,
 * so a token stored later applies from the next call on. Object-shaped replies go through
 * enqueueJson and arrive as an ApiResult, while list replies go through enqueueJsonArray as a
 * success flag, an array and a message. The client keeps no upload or session state, so ids such
 * as uploadId and sessionId must be carried by the caller from one call to the next.
 */
package ir.dalritra.khodkhan

import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

/**
 * The TokenStore is the only outside dependency, and getToken is called on it again for every
 * authenticated request, so this class holds no cached token that could outlive a logout.
 */
class ApiClient(private val tokenStore: TokenStore) {

    companion object {
        /**
         * Root for the mobile endpoints only; the web API methods further down build full URLs
         * under the host's /api path by hand, so changing this constant does not move those
         * requests.
         */
        const val BASE_URL = "https://app.example/api/mobile"
        /**
         * Media type shared by every JSON body here; chunk uploads use application/octet-stream
         * instead.
         */
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /**
         * When the system property khodkhan.server (for example http://127.0.0.1:8080) is set, as
         * tests and the start command do, [url] moves to that origin with its path and query kept;
         * unset, it is returned as it is.
         */
        fun redirect(url: HttpUrl): HttpUrl {
            // The property is read on every request rather than cached, so setting or clearing it
            // at run time affects the next call; a value that does not parse as an HTTP URL gives
            // null and leaves the request untouched.
            val server = System.getProperty("khodkhan.server")?.toHttpUrlOrNull() ?: return url
            // Only scheme, host and port are taken from the override, so any path inside the
            // property value is ignored and the request's own path, such as
            // /api/mobile/auth/login, is what reaches the new origin.
            return url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
        }
    }

    /**
     * Built once per ApiClient, so all calls from one instance share its connection pool and
     * dispatcher; the 60 second write and read limits bound each chunk upload as well as ordinary
     * JSON calls, and connecting may take at most 20 seconds.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            chain.proceed(chain.request().let { it.newBuilder().url(redirect(it.url)).build() })
        }
        .build()

    /**
     * With no stored token the request is still built and sent, just without an Authorization
     * header.
     */
    private fun authedRequestBuilder(url: String): Request.Builder {
        val rb = Request.Builder().url(url)
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        return rb
    }

    /**
     * Generic JSON request runner. Reads the response body, parses JSON,
     * and surfaces a human-readable error on non-2xx. Never crashes on
     * non-JSON bodies.
     */
    private fun enqueueJson(request: Request, callback: (ApiResult) -> Unit) {
        // enqueue returns at once and OkHttp runs the call on its own worker thread, so the
        // callback fires off the calling thread and callers that touch UI must switch threads
        // themselves.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Network-level failures such as timeouts or refused connections land here with no
                // JSON, and the exception text is appended to a fixed message.
                callback(ApiResult(false, null, "خطا در ارتباط با سرور: ${e.message}"))
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response, and with it the connection, whichever branch below
                // calls back.
                response.use {
                    // string() reads the whole body into memory and can be consumed only once per
                    // response, which is why it is kept in raw for both the parse and the error
                    // path.
                    val raw = it.body?.string()
                    val json = try {
                        // A missing or blank body skips parsing and a parse failure is caught, so
                        // json is null in both cases instead of an exception escaping on the
                        // worker thread.
                        if (raw.isNullOrBlank()) null else JSONObject(raw)
                    } catch (_: Exception) {
                        null // non-JSON body
                    }
                    // Success is judged only by HTTP status: a 204 with no body, or a 200 with
                    // plain text, still yields ApiResult(true, null, null), so callers must
                    // null-check the JSON.
                    if (it.isSuccessful) {
                        callback(ApiResult(true, json, null))
                    } else {
                        // The server's message field is preferred when present and not blank; a
                        // 502 that returns an HTML page has no parsable JSON, so the fallback
                        // message carries 502 instead, and the parsed JSON, if any, is still
                        // handed back.
                        val msg = json?.optStringSafe("message")?.takeIf { s -> s.isNotBlank() }
                            ?: "خطای سرور (${it.code})"
                        callback(ApiResult(false, json, msg))
                    }
                }
            }
        })
    }

    // ---------------- Auth ----------------

    fun requestOtp(phoneNumber: String, callback: (ApiResult) -> Unit) {
        // The three auth calls build plain requests and never send a token, even when one is
        // stored.
        val body = JSONObject().put("phoneNumber", phoneNumber).toString().toRequestBody(JSON)
        val req = Request.Builder().url("$BASE_URL/auth/otp/request").post(body).build()
        enqueueJson(req, callback)
    }

    fun verifyOtp(phoneNumber: String, code: String, callback: (ApiResult) -> Unit) {
        val body = JSONObject().put("phoneNumber", phoneNumber).put("code", code).toString().toRequestBody(JSON)
        val req = Request.Builder().url("$BASE_URL/auth/otp/verify").post(body).build()
        enqueueJson(req, callback)
    }

    fun loginWithPassword(email: String, password: String, callback: (ApiResult) -> Unit) {
        val body = JSONObject().put("email", email).put("password", password).toString().toRequestBody(JSON)
        val req = Request.Builder().url("$BASE_URL/auth/login").post(body).build()
        enqueueJson(req, callback)
    }

    // ---------------- Recordings ----------------

    fun initUpload(title: String, courseId: Int?, callback: (ApiResult) -> Unit) {
        // In org.json, putting a null value removes the key, so a null courseId leaves courseId
        // out of the body entirely rather than sending null.
        val body = JSONObject().put("title", title).put("courseId", courseId).toString().toRequestBody(JSON)
        val req = authedRequestBuilder("$BASE_URL/recordings/init").post(body).build()
        enqueueJson(req, callback)
    }

    fun uploadChunk(uploadId: String, chunkIndex: Int, bytes: ByteArray, callback: (ApiResult) -> Unit) {
        // Each chunk is its own request with the raw bytes as body; which upload it belongs to and
        // its position are carried only by the uploadId and chunkIndex query parameters.
        val url = "$BASE_URL/recordings/chunk?uploadId=$uploadId&chunkIndex=$chunkIndex"
        val body = bytes.toRequestBody("application/octet-stream".toMediaType())
        val req = authedRequestBuilder(url).post(body).build()
        enqueueJson(req, callback)
    }

    fun completeUpload(
        uploadId: String,
        sessionId: Int,
        totalChunks: Int,
        originalFileName: String,
        bookmarks: List<Double>,
        callback: (ApiResult) -> Unit
    ) {
        // uploadId links this call to the chunk calls made with the same value, and totalChunks is
        // sent as given with no check against the chunks actually sent; bookmarks become a JSON
        // array in list order, and an empty list sends [].
        val body = JSONObject()
            .put("uploadId", uploadId)
            .put("sessionId", sessionId)
            .put("totalChunks", totalChunks)
            .put("originalFileName", originalFileName)
            .put("bookmarks", JSONArray(bookmarks))
            .toString().toRequestBody(JSON)
        val req = authedRequestBuilder("$BASE_URL/recordings/complete").post(body).build()
        enqueueJson(req, callback)
    }

    fun getStatus(sessionId: Int, callback: (ApiResult) -> Unit) {
        // One call is one GET; any repeated checking while a session is processed is left to the
        // caller.
        val req = authedRequestBuilder("$BASE_URL/recordings/$sessionId/status").get().build()
        enqueueJson(req, callback)
    }

    // ---------------- Web API (/api/...) ----------------

    /**
     * Like [enqueueJson], but parses the response as a JSON array instead of an object.
     * Used for list endpoints like /api/sessions and /api/search.
     */
    private fun enqueueJsonArray(request: Request, callback: (Boolean, JSONArray?, String?) -> Unit) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(false, null, "خطا در ارتباط با سرور: ${e.message}")
            }
            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val raw = it.body?.string()
                    // Unlike enqueueJson, an empty 2xx body counts as failure here, so a 200 with
                    // no body reports code 200 in the error message; non-2xx replies never pass on
                    // a body or the server's own message.
                    if (!it.isSuccessful || raw.isNullOrBlank()) {
                        callback(false, null, "خطای سرور (${it.code})")
                        return
                    }
                    // A body that is valid JSON but an object rather than an array fails here and
                    // is reported with the invalid-response message instead of the status-code
                    // one.
                    try {
                        callback(true, JSONArray(raw), null)
                    } catch (_: Exception) {
                        callback(false, null, "پاسخ نامعتبر از سرور")
                    }
                }
            }
        })
    }

    fun getSessions(callback: (Boolean, JSONArray?, String?) -> Unit) {
        // Web API calls skip BASE_URL and authedRequestBuilder but repeat the same token step; the
        // interceptor still rewrites them when the override property is set.
        val rb = Request.Builder().url("https://app.example/api/sessions")
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJsonArray(rb.get().build(), callback)
    }

    fun getSessionDetail(sessionId: Int, callback: (ApiResult) -> Unit) {
        val rb = Request.Builder().url("https://app.example/api/sessions/$sessionId")
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.get().build(), callback)
    }

    fun shareSession(sessionId: Int, share: Boolean, callback: (ApiResult) -> Unit) {
        val body = JSONObject().put("share", share).toString().toRequestBody(JSON)
        // Sends {"share":true} or {"share":false}; the header can be added after post because
        // nothing is fixed until build is called.
        val rb = Request.Builder().url("https://app.example/api/sessions/$sessionId/share").post(body)
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.build(), callback)
    }

    fun deleteSession(sessionId: Int, callback: (ApiResult) -> Unit) {
        // delete() with no argument sends DELETE with an empty body.
        val rb = Request.Builder().url("https://app.example/api/sessions/$sessionId").delete()
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.build(), callback)
    }

    fun getCredits(callback: (ApiResult) -> Unit) {
        val rb = Request.Builder().url("https://app.example/api/credits")
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.get().build(), callback)
    }

    fun getMyCourses(callback: (ApiResult) -> Unit) {
        val rb = Request.Builder().url("https://app.example/api/my-courses")
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.get().build(), callback)
    }

    /**
     * Submits a transcript computed on the device, together with its bookmarks.
     * [segments] is a list of (start, end, text) triples.
     */
    fun submitLocalTranscript(
        title: String,
        courseId: Int?,
        segments: List<Triple<Double, Double, String>>,
        bookmarks: List<Double>,
        callback: (ApiResult) -> Unit
    ) {
        val segArray = JSONArray()
        // Each triple becomes one object with start, end and text keys, kept in list order; an
        // empty segments list sends an empty array.
        for ((start, end, text) in segments) {
            segArray.put(JSONObject().put("start", start).put("end", end).put("text", text))
        }
        val body = JSONObject()
            .put("title", title)
            .put("courseId", courseId)
            .put("segments", segArray)
            .put("bookmarks", JSONArray(bookmarks))
            .toString().toRequestBody(JSON)
        val req = authedRequestBuilder("$BASE_URL/recordings/submit-local-transcript").post(body).build()
        enqueueJson(req, callback)
    }

    // ---------------- Crash Reports / App Version ----------------

    fun reportCrash(report: JSONObject, callback: (ApiResult) -> Unit) {
        // The report object is sent exactly as the caller built it, with the token attached when
        // one is stored.
        val body = report.toString().toRequestBody(JSON)
        val req = authedRequestBuilder("$BASE_URL/crash-reports").post(body).build()
        enqueueJson(req, callback)
    }

    fun getAppVersion(callback: (ApiResult) -> Unit) {
        // Sent without a token, so it can be called before sign-in.
        val req = Request.Builder().url("$BASE_URL/app-version").get().build()
        enqueueJson(req, callback)
    }

    // ---------------- Class Schedule ----------------

    /**
     * Fetches the signed-in student's class schedule.
     */
    fun getClassSchedule(callback: (ApiResult) -> Unit) {
        val req = authedRequestBuilder("$BASE_URL/class-schedule").get().build()
        enqueueJson(req, callback)
    }

    // ---------------- Settings: Profile / Billing / Personal Timetable ----------------

    fun getProfile(callback: (ApiResult) -> Unit) {
        val rb = Request.Builder().url("https://app.example/api/profile")
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.get().build(), callback)
    }

    fun updateProfile(firstName: String, lastName: String, entryYear: Int, callback: (ApiResult) -> Unit) {
        val body = JSONObject().put("firstName", firstName).put("lastName", lastName).put("entryYear", entryYear).toString().toRequestBody(JSON)
        // Uses PUT and always sends all three fields together, so a caller changing one field must
        // pass the current values of the other two.
        val rb = Request.Builder().url("https://app.example/api/profile").put(body)
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.build(), callback)
    }

    fun getBilling(callback: (ApiResult) -> Unit) {
        val rb = Request.Builder().url("https://app.example/api/billing")
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.get().build(), callback)
    }

    fun getPersonalPlanner(callback: (ApiResult) -> Unit) {
        val rb = Request.Builder().url("https://app.example/api/personal-planner")
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.get().build(), callback)
    }

    fun setCourseDifficulty(studentCourseId: Int, rating: Int, callback: (ApiResult) -> Unit) {
        // rating is sent as given; no range is enforced on this side.
        val body = JSONObject().put("studentCourseId", studentCourseId).put("rating", rating).toString().toRequestBody(JSON)
        val rb = Request.Builder().url("https://app.example/api/personal-planner/difficulty").post(body)
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.build(), callback)
    }

    fun addPersonalTask(title: String, dayOfWeek: Int, startTime: String, endTime: String, callback: (ApiResult) -> Unit) {
        // dayOfWeek, startTime and endTime pass through unchanged, with no format or ordering
        // check between the two times.
        val body = JSONObject().put("title", title).put("dayOfWeek", dayOfWeek).put("startTime", startTime).put("endTime", endTime).toString().toRequestBody(JSON)
        val rb = Request.Builder().url("https://app.example/api/personal-planner/tasks").post(body)
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.build(), callback)
    }

    fun deletePersonalTask(id: Int, callback: (ApiResult) -> Unit) {
        val rb = Request.Builder().url("https://app.example/api/personal-planner/tasks/$id").delete()
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.build(), callback)
    }

    fun generatePersonalPlan(callback: (ApiResult) -> Unit) {
        // OkHttp's post requires a body, so an empty JSON object is sent.
        val body = "{}".toRequestBody(JSON)
        val rb = Request.Builder().url("https://app.example/api/personal-planner/generate").post(body)
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.build(), callback)
    }

    // ---------------- Search / Teachers / Pamphlets / Quizzes ----------------

    fun search(query: String, callback: (Boolean, JSONArray?, String?) -> Unit) {
        // URLEncoder uses form encoding, so the query "linear algebra" goes out as
        // q=linear+algebra and non-ASCII letters become percent-escaped UTF-8 bytes.
        val url = "https://app.example/api/search?q=${URLEncoder.encode(query, "UTF-8")}"
        val rb = Request.Builder().url(url)
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJsonArray(rb.get().build(), callback)
    }

    fun getTeachers(search: String, callback: (Boolean, JSONArray?, String?) -> Unit) {
        // A blank or whitespace-only search such as "  " drops the query parameter and requests
        // the bare teachers path.
        val url = if (search.isBlank()) "https://app.example/api/teachers"
        else "https://app.example/api/teachers?search=${URLEncoder.encode(search, "UTF-8")}"
        val rb = Request.Builder().url(url)
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJsonArray(rb.get().build(), callback)
    }

    fun getTeacherDetail(teacherId: Int, callback: (ApiResult) -> Unit) {
        val rb = Request.Builder().url("https://app.example/api/teachers/$teacherId")
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.get().build(), callback)
    }

    fun rateTeacher(teacherId: Int, stars: Int, comment: String, callback: (ApiResult) -> Unit) {
        val body = JSONObject().put("stars", stars).put("comment", comment).toString().toRequestBody(JSON)
        val rb = Request.Builder().url("https://app.example/api/teachers/$teacherId/rate").post(body)
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.build(), callback)
    }

    fun getPamphletsForCourse(courseId: Int, callback: (Boolean, JSONArray?, String?) -> Unit) {
        val rb = Request.Builder().url("https://app.example/api/courses/$courseId/pamphlets")
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJsonArray(rb.get().build(), callback)
    }

    fun getPamphletSummary(pamphletId: Int, callback: (ApiResult) -> Unit) {
        val rb = Request.Builder().url("https://app.example/api/pamphlets/$pamphletId/summary")
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.get().build(), callback)
    }

    fun getQuizzesForCourse(courseId: Int, callback: (Boolean, JSONArray?, String?) -> Unit) {
        val rb = Request.Builder().url("https://app.example/api/courses/$courseId/quizzes")
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJsonArray(rb.get().build(), callback)
    }

    fun getQuizDetail(quizId: Int, callback: (ApiResult) -> Unit) {
        val rb = Request.Builder().url("https://app.example/api/quizzes/$quizId")
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.get().build(), callback)
    }

    fun submitQuizAttempt(quizId: Int, score: Double, callback: (ApiResult) -> Unit) {
        // org.json rejects NaN and infinite doubles with a JSONException, thrown here on the
        // calling thread before any request is queued.
        val body = JSONObject().put("score", score).toString().toRequestBody(JSON)
        val rb = Request.Builder().url("https://app.example/api/quizzes/$quizId/attempts").post(body)
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.build(), callback)
    }

    // ---------------- First-Launch Setup: Major → Courses → Teachers ----------------

    fun getMajors(callback: (Boolean, JSONArray?, String?) -> Unit) {
        val rb = Request.Builder().url("https://app.example/api/setup/majors")
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJsonArray(rb.get().build(), callback)
    }

    fun getUniversities(callback: (Boolean, JSONArray?, String?) -> Unit) {
        val rb = Request.Builder().url("https://app.example/api/setup/universities")
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJsonArray(rb.get().build(), callback)
    }

    fun getMyMajor(callback: (ApiResult) -> Unit) {
        val rb = Request.Builder().url("https://app.example/api/setup/major")
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.get().build(), callback)
    }

    fun saveMajor(
        majorId: Int?,
        newMajorTitle: String?,
        universityId: Int?,
        newUniversityTitle: String?,
        callback: (ApiResult) -> Unit
    ) {
        // Only non-null arguments become keys, so a caller can send an existing majorId or a
        // newMajorTitle, and likewise for universities, without the other appearing; with all four
        // null the body is {}.
        val json = JSONObject()
        majorId?.let { json.put("majorId", it) }
        newMajorTitle?.let { json.put("newMajorTitle", it) }
        universityId?.let { json.put("universityId", it) }
        newUniversityTitle?.let { json.put("newUniversityTitle", it) }
        val body = json.toString().toRequestBody(JSON)
        val rb = Request.Builder().url("https://app.example/api/setup/major").post(body)
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.build(), callback)
    }

    fun getSetupCourses(callback: (ApiResult) -> Unit) {
        val rb = Request.Builder().url("https://app.example/api/setup/courses")
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.get().build(), callback)
    }

    fun saveSetupCourses(
        selectedCourseIds: List<Int>,
        teacherSelections: Map<Int, Int>,
        newTeacherNames: Map<Int, String>,
        callback: (ApiResult) -> Unit
    ) {
        val selectedArr = JSONArray().apply { selectedCourseIds.forEach { put(it) } }
        // JSON object keys must be strings, so the Int course ids become text: a teacherSelections
        // entry 12 to 5 becomes {"12":5}, and newTeacherNames is keyed the same way.
        val tsObj = JSONObject().apply { teacherSelections.forEach { (k, v) -> put(k.toString(), v) } }
        val ntnObj = JSONObject().apply { newTeacherNames.forEach { (k, v) -> put(k.toString(), v) } }
        val json = JSONObject()
            .put("selectedCourseIds", selectedArr)
            .put("teacherSelections", tsObj)
            .put("newTeacherNames", ntnObj)
        // Empty inputs still produce all three keys, as [], {} and {}, because the containers
        // exist before the lists and maps are walked.
        val body = json.toString().toRequestBody(JSON)
        val rb = Request.Builder().url("https://app.example/api/setup/courses").post(body)
        tokenStore.getToken()?.let { rb.addHeader("Authorization", "Bearer $it") }
        enqueueJson(rb.build(), callback)
    }
}
