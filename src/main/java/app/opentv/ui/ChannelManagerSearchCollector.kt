/*
 * Searches all channels, including hidden ones, for a query and emits each result list as manager
 * rows paired with contextual programs.
 */
package app.opentv.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

internal class ChannelManagerSearchCollector(private val viewModel: ChannelsViewModel) {
    // Queries shorter than two characters produce no results.
    suspend operator fun invoke(collector: FlowCollector<List<ManagerRow>>, query: String) {
        // Programs are looked up again for every list the search flow emits.
        collector.emitAll(if (query.length < 2) flowOf(emptyList()) else viewModel.graph.catalogRepository.searchChannelsIncludingHidden(query).map { channels ->
            val programs = viewModel.contextualPrograms(channels)
            channels.map { channel -> ManagerRow(channel, programs[channel.id]) }
        })
    }
}
