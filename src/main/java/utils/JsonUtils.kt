package utils

import org.json.JSONObject

object JsonUtils {
    /** The object's members as a map; nested objects and arrays stay JSONObject / JSONArray. */
    fun toMap(json: JSONObject): Map<String, Any> =
        json.keys().asSequence().associateWith { json.get(it) }
}
