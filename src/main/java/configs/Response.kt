package configs

import com.google.gson.reflect.TypeToken
import com.zm.common.repository.http.okhttp.HttpResponse
import data.BaseEntity
import org.json.JSONObject

/*
 * Reading the server's answers, {"code": 0, "message": "...", "data": ...}: code 0 is success,
 * get/getArray parse "data".
 */

@JvmName("errorCodeOf")
fun HttpResponse.getErrorCode(): Int? = runCatching { JSONObject(data).getInt("code") }.getOrNull()

/**
 * Null when the body is not JSON or has no integer "code".
 */
fun getErrorCode(response: HttpResponse): Int? = response.getErrorCode()

@get:JvmName("responseErrorCode")
val HttpResponse.errorCode: Int?
    get() = getErrorCode()

/**
 * "" when "message" is missing; null only when the body is not JSON.
 */
fun HttpResponse.getErrorMessage(): String? =
    runCatching { JSONObject(data).optString("message") }.getOrNull()

/** Parses "data" into T; a BaseEntity also gets the answer's code and message. */
fun <T> HttpResponse.get(type: Class<T>): T {
    val json = JSONObject(data)
    // Missing or JSON-null "data" is parsed as "{}", so T comes back empty rather than null.
    val payload = json.opt("data").takeUnless { it == null || it == JSONObject.NULL } ?: "{}"
    val result = Constants.gson.fromJson(payload.toString(), type)
    if (result is BaseEntity) {
        // A missing code reads as 0, the success code.
        result.errorCode = json.optInt("code")
        result.errorMessage = json.optString("message")
    }
    return result
}

/**
 * Renamed because this and get(response) below share one JVM signature.
 */
@JvmName("getOf")
inline fun <reified T> HttpResponse.get(): T = get(T::class.java)

inline fun <reified T> get(response: HttpResponse): T = response.get()

/** Parses the "data" array into a list of T. */
fun <T> HttpResponse.getArray(type: Class<T>): List<T> {
    // Throws when "data" is missing or not an array.
    val payload = JSONObject(data).getJSONArray("data").toString()
    return Constants.gson.fromJson(payload, TypeToken.getParameterized(List::class.java, type).type)
}

@JvmName("getArrayOf")
inline fun <reified T> HttpResponse.getArray(): List<T> = getArray(T::class.java)

inline fun <reified T> getArray(response: HttpResponse): List<T> = response.getArray()
