/*
 * Builds a catchup stream URL for a past programme from its channel's source and hands it to a
 * playback callback, or shows a toast if the source lookup fails.
 */
package app.opentv.ui.channels

import android.content.Context
import android.widget.Toast

import app.opentv.R
import app.opentv.core.ServiceLocator
import app.opentv.data.model.Channel
import app.opentv.data.model.Programme
import app.opentv.data.model.getShownName

internal suspend fun playCatchup(
    graph: ServiceLocator.Graph,
    channelToCatchup: Channel,
    context: Context,
    programme: Programme,
    onPlayCatchup: (String, String, String, String?) -> Unit,
) {
    val src = graph.sourceRepository.byId(channelToCatchup.sourceId)
    if (src == null) {
        Toast.makeText(context, context.getString(R.string.guide_catchup_link_failed), Toast.LENGTH_SHORT).show()
        return
    }
    // Whole minutes, rounded down, with a floor of one: 90,000 ms gives 1 and 30,000 ms also gives
    // 1.
    val durationMin = (programme.durationMillis / 60_000).toInt().coerceAtLeast(1)
    val url = graph.xtreamApi.catchupUrl(
        src,
        channelToCatchup.streamId,
        programme.startUtcMillis,
        durationMin,
    )
    // Passes a key made from channel id and start time, the URL, a title and the user agent.
    onPlayCatchup(
        "catchup:${channelToCatchup.id}:${programme.startUtcMillis}",
        url,
        "${channelToCatchup.getShownName()} — ${programme.title}",
        src.userAgent,
    )
}
