/*
 * Relays the recent playback positions flow for the given pid to the collector until that flow
 * ends.
 */
package app.opentv.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class RecentPlaybackLoader(private val model: VodViewModel) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, pid: Long) {
        collector.emitAll(model.graph.playbackPositions.observeRecent(pid))
    }
}
