/*
 * Looks up a channel, its source and its playable URL, then plays it full screen with the channel
 * name and the programme on now over the video. The lookup runs in produceState keyed on the
 * channel id. Its outcome chooses between showing nothing, a not-available screen and the player.
 */
package app.opentv.ui.player

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.opentv.R
import app.opentv.core.ServiceLocator
import app.opentv.data.model.Channel
import app.opentv.data.model.getShownName
import app.opentv.data.remote.Http
import app.opentv.ui.ActionButton
import app.opentv.ui.TitledScreen
import app.opentv.ui.channels.startChannelRecording
import kotlinx.coroutines.launch

/**
 * What the lookup yields: the channel, the URL to play and the user agent to send.
 */
private class Playing(val channel: Channel, val url: String, val userAgent: String)

/** Plays a live channel with its source's user agent and shows what is on it now. */
@Composable
fun PlayerScreen(channelId: Long?, onNavigateBack: () -> Unit) {
    val graph = ServiceLocator.graph
    // Null while loading; an empty result when there is nothing to play.
    val playing = produceState<Result<Playing>?>(null, channelId) {
        value = runCatching {
            // A null id is looked up as -1, and a missing channel throws; runCatching turns this
            // and any other lookup failure into a failed Result.
            val channel = graph.catalogRepository.channelDao.byId(channelId ?: -1) ?: error("No channel $channelId")
            val source = graph.sourceRepository.byId(channel.sourceId)
            // The default user agent is used when there is no source or the source has no user
            // agent.
            Playing(channel, graph.catalogRepository.playableUrl(channel, source), source?.userAgent ?: Http.DEFAULT_USER_AGENT)
        }
    }.value ?: return
    /**
     * A failed lookup shows only the not-available title with a back action.
     */
    val current = playing.getOrNull() ?: return TitledScreen(stringResource(R.string.player_none_available), onNavigateBack) {}
    val scope = rememberCoroutineScope()
    /**
     * The time is taken when this is first composed, and the remembered flow is kept across
     * recompositions.
     */
    val onNow by remember { graph.epgRepository.observeNow(System.currentTimeMillis()) }.collectAsState(emptyList())
    /**
     * Candidates are tried in their listed order; with candidates a and b, where only b has a
     * programme on now, b's programme is shown.
     */
    val programme = current.channel.epgCandidates.firstNotNullOfOrNull { id -> onNow.firstOrNull { it.epgChannelId == id } }
    Box(Modifier.fillMaxSize()) {
        StreamVideo(current.url, current.userAgent, Modifier.fillMaxSize())
        Column(Modifier.padding(16.dp)) {
            ActionButton(R.string.common_back) { onNavigateBack() }
            Text(current.channel.getShownName(), style = MaterialTheme.typography.titleLarge)
            programme?.let {
                Text(it.title)
                ActionButton(R.string.player_record) { startChannelRecording(graph, current.channel, it) }
            }
        }
    }
}
