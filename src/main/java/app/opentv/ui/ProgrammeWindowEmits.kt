/*
 * Observes one day of guide data from base and forwards each update, turned into a programme index
 * by programmeIndexMap, to the collector.
 */
package app.opentv.ui

import app.opentv.data.model.Programme
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun ChannelsViewModel.programmeWindowEmits(
    collector: FlowCollector<Map<String, List<Programme>>>,
    base: Long,
) {
    // One day of guide data from the window start.
    val windowEnd = base + 86400000L
    val programmes = graph.epgRepository.observeWindow(base, windowEnd)
    collector.emitAll(programmes.programmeIndexMap())
}
