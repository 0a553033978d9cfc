/*
 * Presents a channel-list flow as a row-list flow by routing every upstream emission through a
 * ManagerResultsMapCollector.
 */
package app.opentv.ui

import app.opentv.data.model.Channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ManagerResultsMapFlow(
  private val flow: Flow<List<Channel>>,
  private val model: ChannelsViewModel
) : Flow<List<ChannelsViewModel.Row>> {
  override suspend fun collect(collector: FlowCollector<List<ChannelsViewModel.Row>>) {
    // Each call to collect starts a separate collection of the upstream flow with a fresh adapter.
    flow.collect(ManagerResultsMapCollector(collector, model))
  }
}
