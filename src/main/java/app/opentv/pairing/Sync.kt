/*
 * Packs this device's favourite channel and movie URLs, favourite series ids, profiles and watch
 * positions into a SyncBundle. On the receiving side, Sync fetches such a bundle over HTTP and
 * merges it into the local database. bundle is the sending half. receive downloads and decodes the
 * bundle, then applies every change inside one Room transaction.
 */
package app.opentv.pairing

import androidx.room.withTransaction
import app.opentv.data.db.AppDatabase
import app.opentv.data.model.PlaybackPosition
import app.opentv.data.model.Profile
import app.opentv.data.remote.Http
import kotlinx.serialization.Serializable
import java.net.URLEncoder

/** What one device shares with another: favourites, profiles and every profile's watch positions. */
@Serializable
class SyncBundle(
    val channels: List<String>,
    val movies: List<String>,
    val series: List<String>,
    val profiles: List<Profile>,
    val positions: List<PlaybackPosition>,
)

object Sync {
    suspend fun bundle(db: AppDatabase) = SyncBundle(
        db.channelDao().favouriteUrls(), db.movieDao().favouriteUrls(), db.seriesDao().favouriteSeriesIds(),
        db.profileDao().all(), db.playbackPositionDao().all(),
    )

    /** Takes what [address] shares behind [code]: profiles matched by name, positions, favourites. Returns the count. */
    suspend fun receive(db: AppDatabase, address: String, code: String): Int {
        val url = "${address.trim().trimEnd('/').let { if ("://" in it) it else "http://$it" }}/sync?code=${URLEncoder.encode(code.trim(), "UTF-8")}"
        val bundle = Http.json.decodeFromString<SyncBundle>(Http.get(url))
        db.withTransaction {
            val profiles = db.profileDao()
            // Maps each sender profile id to a local id. A local profile with the same name is
            // reused; otherwise a copy with id 0 is inserted, so the database assigns a new id.
            val ids = bundle.profiles.associate { it.id to (profiles.byName(it.name)?.id ?: profiles.insert(it.copy(id = 0))) }
            // Positions move to the local profile id; an id missing from the map is kept as sent.
            bundle.positions.forEach { db.playbackPositionDao().upsert(it.copy(profileId = ids[it.profileId] ?: it.profileId)) }
            bundle.channels.forEach { db.channelDao().markFavouriteByUrl(it) }
            bundle.movies.forEach { db.movieDao().markFavouriteByUrl(it) }
            bundle.series.forEach { db.seriesDao().markFavouriteBySeriesId(it) }
        }
        // Counts items received, not rows changed: reused profiles and favourites already set
        // still count.
        return bundle.channels.size + bundle.movies.size + bundle.series.size + bundle.profiles.size + bundle.positions.size
    }
}
