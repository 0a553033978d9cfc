/*
 * Emits the repository's channel search results for a query as channel rows, each paired with its
 * contextual program from the view model.
 */
package app.opentv.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

internal class ChannelSearchCollector(private val viewModel: ChannelsViewModel) {
    // Queries shorter than two characters produce no results.
    suspend operator fun invoke(collector: FlowCollector<List<ChannelRow>>, query: String) {
        // The length check uses the raw string, so trimming must happen before this is called.
        collector.emitAll(if (query.length < 2) flowOf(emptyList()) else viewModel.graph.catalogRepository.searchChannels(query).map { channels ->
            val programs = viewModel.contextualPrograms(channels)
            channels.map { channel -> ChannelRow(channel, programs[channel.id]) }
        })
    }
}
