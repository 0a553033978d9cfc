package app.opentv

import android.net.Uri
import java.net.URLEncoder

/** Navigation routes; the patterns are registered by the NavHost in [MainActivity]. */
object Routes {
    const val PLAYER = "player/{channelId}"
    const val VOD_PLAYER = "vod?id={id}&url={url}&title={title}&ua={ua}"
    const val MOVIE = "movie/{movieId}"
    const val SERIES = "series/{seriesId}"
    const val PERSON = "person/{name}"

    fun player(channelId: Long) = "player/$channelId"

    fun vodPlayer(id: String, streamUrl: String, title: String, userAgent: String) =
        "vod?id=${Uri.encode(id)}&url=${Uri.encode(streamUrl)}&title=${Uri.encode(title)}&ua=${Uri.encode(userAgent)}"

    fun movieDetail(id: Long) = "movie/$id"

    fun seriesDetail(id: Long) = "series/$id"

    /** Navigation decodes the argument once and PersonComposable decodes it again, so it is encoded twice. */
    fun person(name: String) = "person/${Uri.encode(URLEncoder.encode(name, "UTF-8"))}"
}
