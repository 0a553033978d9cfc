/*
 * Turns a selection of an optional preferred source id and channel ids into a flow of manager
 * rows. Each channel, including hidden ones, is paired with its contextual program from the view
 * model.
 */
package app.opentv.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

internal class ChannelManagerRowsCollector(private val viewModel: ChannelsViewModel) {
    suspend operator fun invoke(collector: FlowCollector<List<ManagerRow>>, selection: Pair<Long?, List<String>?>) {
        val (preferredSourceId, channelIds) = selection
        // A null or empty id list emits a single empty list and skips the repository query.
        collector.emitAll(if (channelIds.isNullOrEmpty()) flowOf(emptyList()) else viewModel.graph.catalogRepository.observeChannelsInIncludingHidden(preferredSourceId, channelIds).map { channels ->
            val programs = viewModel.contextualPrograms(channels)
            channels.map { channel -> ManagerRow(channel, programs[channel.id]) }
        })
    }
}
