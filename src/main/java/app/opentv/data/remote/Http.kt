package app.opentv.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

internal object Http {
    const val DEFAULT_USER_AGENT = "OpenTV/0.1 (Android)"

    val json = Json { ignoreUnknownKeys = true }

    /** Opens [url]; a status other than 2xx is an [IOException]. */
    fun open(url: String, userAgent: String? = null, headers: Map<String, String> = emptyMap()): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 15_000
        connection.readTimeout = 30_000
        connection.setRequestProperty("User-Agent", userAgent?.ifBlank { null } ?: DEFAULT_USER_AGENT)
        headers.forEach { (k, v) -> connection.setRequestProperty(k, v) }
        val code = connection.responseCode
        if (code !in 200..299) {
            connection.disconnect()
            throw IOException("The server answered $code")
        }
        return connection
    }

    suspend fun get(url: String, userAgent: String? = null, headers: Map<String, String> = emptyMap()): String =
        withContext(Dispatchers.IO) {
            val connection = open(url, userAgent, headers)
            try {
                connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                connection.disconnect()
            }
        }

    suspend fun getJson(url: String, userAgent: String? = null, headers: Map<String, String> = emptyMap()): JsonElement =
        json.parseToJsonElement(get(url, userAgent, headers))
}

/** A field as text, whether the provider sent it as a string or a number; blank counts as absent. */
internal fun JsonObject.str(key: String): String? =
    (get(key) as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }

internal fun JsonElement?.objects(): List<JsonObject> = (this as? JsonArray)?.filterIsInstance<JsonObject>() ?: emptyList()
