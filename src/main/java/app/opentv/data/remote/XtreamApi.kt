/*
 * Builds the URLs of an Xtream Codes provider from a source's address, user name and password, and
 * reads its player API. API requests go to player_api.php with the credentials as URL-encoded
 * query parameters. authenticate reads user_info.auth, while list and episodes read the replies to
 * actions. Stream, guide and timeshift URLs are put together without any request, and stream URLs
 * carry the credentials as path segments.
 */
package app.opentv.data.remote

import app.opentv.data.model.Source
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import java.io.IOException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** An Xtream Codes provider: its player API, stream URLs and guide. */
class XtreamApi {

    /** Checks the account; a refused login is an [IOException]. */
    suspend fun authenticate(source: Source) {
        // A reply that isn't an object, or has no user_info, leaves auth null and so counts as a
        // refusal.
        val info = Http.getJson(api(source), source.userAgent) as? JsonObject
        val auth = (info?.get("user_info") as? JsonObject)?.get("auth")?.jsonPrimitive?.int
        // Only an auth of exactly 1 is accepted.
        if (auth != 1) throw IOException("The provider refused the user name or password")
    }

    /** One player API action's list: categories or streams. */
    suspend fun list(source: Source, action: String): List<JsonObject> =
        Http.getJson("${api(source)}&action=$action", source.userAgent).objects()

    data class Episode(val season: Int, val number: Int, val title: String, val streamUrl: String, val id: String)

    /** A series' episodes from the provider's series info, by season and number. */
    suspend fun episodes(source: Source, seriesId: String): List<Episode> {
        val info = Http.getJson("${api(source)}&action=get_series_info&series_id=${enc(seriesId)}", source.userAgent) as? JsonObject
        // A reply without an "episodes" object gives no episodes rather than an error.
        val seasons = info?.get("episodes") as? JsonObject ?: return emptyList()
        // Each key of "episodes" is a season, mapped to its list of episodes, and an episode
        // without an id is dropped.
        return seasons.flatMap { (season, list) ->
            list.objects().mapNotNull { e ->
                val id = e.str("id") ?: return@mapNotNull null
                // The episode's own season wins, then the map key, then 0. A missing number
                // becomes 0, the title falls back to the id, and the container falls back to mp4.
                Episode(
                    e.str("season")?.toIntOrNull() ?: season.toIntOrNull() ?: 0, e.str("episode_num")?.toIntOrNull() ?: 0,
                    e.str("title") ?: id, "${base(source)}/series/${account(source)}/$id.${e.str("container_extension") ?: "mp4"}", id,
                )
            }
        }.sortedWith(compareBy({ it.season }, { it.number }))
    }

    fun liveUrl(source: Source, streamId: String) = "${base(source)}/live/${account(source)}/$streamId.ts"

    fun movieUrl(source: Source, streamId: String, extension: String) =
        "${base(source)}/movie/${account(source)}/$streamId.$extension"

    fun guideUrl(source: Source) = "${base(source)}/xmltv.php?${credentials(source)}"

    /** The provider's timeshift URL for [durationMin] minutes of a channel from [startUtcMillis]. */
    fun catchupUrl(source: Source, streamId: String, startUtcMillis: Long, durationMin: Int): String {
        // The start is formatted in UTC as yyyy-MM-dd:HH-mm, so 0 ms becomes "1970-01-01:00-00".
        val start = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(startUtcMillis))
        return "${base(source)}/timeshift/${account(source)}/$durationMin/$start/$streamId.ts"
    }

    private fun base(source: Source) = source.url.trim().trimEnd('/').let { if ("://" in it) it else "http://$it" }

    /**
     * These path credentials go in as they are, while [credentials] URL-encodes its query values.
     */
    private fun account(source: Source) = "${source.username}/${source.password}"

    private fun credentials(source: Source) = "username=${enc(source.username ?: "")}&password=${enc(source.password ?: "")}"

    private fun api(source: Source) = "${base(source)}/player_api.php?${credentials(source)}"

    private fun enc(value: String) = URLEncoder.encode(value, "UTF-8")
}
