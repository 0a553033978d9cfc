/*
 * Resumes a stream from its saved position and keeps saving progress as it plays. The start
 * position is loaded first for the active profile and key, and nothing is drawn until it arrives.
 * StreamVideo then reports position and duration, and each report is upserted into
 * playbackPositions on the graph's scope.
 */
package app.opentv.ui.vod

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.opentv.R
import app.opentv.core.ServiceLocator
import app.opentv.data.model.PlaybackPosition
import app.opentv.ui.ActionButton
import app.opentv.ui.player.StreamVideo
import kotlinx.coroutines.launch

/** Plays a stream from where the active profile left it (saved under [key]) and saves the position on leaving. */
@Composable
fun VodPlayerScreen(key: String, url: String, title: String, userAgent: String, onBack: () -> Unit) {
    val graph = ServiceLocator.graph
    val profile = graph.prefs.activeProfileId
    // A key with no saved entry starts at 0. The null initial value makes the early return draw
    // nothing until the lookup finishes.
    val start = produceState<Long?>(null, key) { value = graph.playbackPositions.get(profile, key)?.positionMs ?: 0 }.value ?: return
    Box(Modifier.fillMaxSize()) {
        // Saving runs on graph.scope rather than a composition scope, so a write launched just
        // before the screen leaves is not cancelled along with the screen.
        StreamVideo(url, userAgent, Modifier.fillMaxSize(), start) { position, duration ->
            graph.scope.launch { graph.playbackPositions.upsert(PlaybackPosition(profile, key, title, url, position, duration)) }
        }
        // Box draws later children on top, so the back button and title sit over the video.
        Column(Modifier.padding(16.dp)) {
            ActionButton(R.string.common_back) { onBack() }
            Text(title)
        }
    }
}
