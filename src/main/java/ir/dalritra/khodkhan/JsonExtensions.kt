package ir.dalritra.khodkhan

import org.json.JSONArray
import org.json.JSONObject

/** The string at [name], or "" where it is missing or JSON null (optString would give "null"). */
fun JSONObject.optStringSafe(name: String): String = if (isNull(name)) "" else optString(name)

/** The string at [index], or "" where it is out of range or JSON null. */
fun JSONArray.optStringSafe(index: Int): String = if (isNull(index)) "" else optString(index)
