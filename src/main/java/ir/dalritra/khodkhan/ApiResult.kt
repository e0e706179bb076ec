/*
 * Carries one API call's outcome: success flag, optional JSON body, optional error text.
 */
package ir.dalritra.khodkhan

import org.json.JSONObject

class ApiResult(
    val success: Boolean,
    val body: JSONObject?,
    val error: String?
)
