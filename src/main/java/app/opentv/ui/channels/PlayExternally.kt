/*
 * Sends a channel's stream to another app through the system chooser, passing the title and a
 * User-Agent header, and shows a toast if no activity can be started.
 */
package app.opentv.ui.channels

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import app.opentv.R
import app.opentv.core.ServiceLocator
import app.opentv.data.model.Channel
import app.opentv.data.model.getShownName
import app.opentv.data.remote.Http

internal suspend fun playExternally(
    graph: ServiceLocator.Graph,
    focusedChannel: Channel,
    context: Context,
) {
    // Hand the channel's stream URL to an external player chosen by the user.
    val src = graph.sourceRepository.byId(focusedChannel.sourceId)
    // Uses the default user agent when the source lookup returns null.
    val ua = src?.userAgent ?: Http.DEFAULT_USER_AGENT
    val intent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(Uri.parse(focusedChannel.streamUrl), "video/*")
        putExtra("title", focusedChannel.getShownName())
        // Request headers for players that read this extra.
        putExtra("headers", arrayOf("User-Agent", ua))
        // NEW_TASK is set on both the target intent and the chooser, so starting the activity also
        // works from a context that is not an Activity.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    runCatching {
        context.startActivity(
            Intent.createChooser(intent, context.getString(R.string.guide_play_channel_with))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }.onFailure {
        Toast.makeText(context, context.getString(R.string.guide_no_external_player), Toast.LENGTH_SHORT).show()
    }
}
