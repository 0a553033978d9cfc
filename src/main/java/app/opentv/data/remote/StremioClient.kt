package app.opentv.data.remote

import app.opentv.data.model.StremioStream

/** A Stremio-style addon: its manifest and the streams it lists for a title. */
class StremioClient {
    suspend fun streams(manifestUrl: String, addonName: String, type: String, id: String): List<StremioStream> =
        TODO("addons")
}
