/*
 * Asks each addon in turn for movie streams matching the imdb id and joins the results in addon
 * order. An addon whose call throws adds no streams.
 */
package app.opentv.ui

import app.opentv.data.model.StremioAddon
import app.opentv.data.model.StremioStream

class AddonStreamsFetcher(
    private val addons: List<StremioAddon>,
    private val model: VodViewModel,
    private val imdb: String,
) {
    suspend fun fetch(): List<StremioStream> = addons.flatMap { addon ->
        runCatching {
            model.graph.stremioClient.streams(addon.manifestUrl, addon.name, "movie", imdb)
        }.getOrDefault(emptyList())
    }
}
