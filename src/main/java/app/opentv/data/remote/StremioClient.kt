package app.opentv.data.remote

import app.opentv.data.model.StremioStream
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import java.io.IOException

/** A Stremio-style addon: its manifest and the streams it lists for a title. */
class StremioClient {

    /** The addon's name from its manifest; a manifest that can't be read is an [IOException]. */
    suspend fun manifestName(manifestUrl: String): String =
        (Http.getJson(manifestUrl) as? JsonObject)?.str("name") ?: throw IOException("Not an addon manifest")

    suspend fun streams(manifestUrl: String, addonName: String, type: String, id: String): List<StremioStream> {
        val base = manifestUrl.substringBeforeLast("/manifest.json")
        val streams = (Http.getJson("$base/stream/$type/$id.json") as JsonObject)["streams"].objects()
        return streams.map { Http.json.decodeFromJsonElement<StremioStream>(it) }
            .filter { it.url != null }
            .map { it.copy(name = it.name ?: addonName) }
    }
}
