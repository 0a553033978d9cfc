/*
 * Wraps a channel-list flow so that collectors receive rows built from each upstream emission
 * through a ManagerRowsMapCollector.
 */
package app.opentv.ui

import app.opentv.data.model.Channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ManagerRowsMapFlow(
  private val flow: Flow<List<Channel>>,
  private val model: ChannelsViewModel
) : Flow<List<ChannelsViewModel.Row>> {
  override suspend fun collect(collector: FlowCollector<List<ChannelsViewModel.Row>>) {
    // Every collect call subscribes to the upstream flow again rather than sharing one collection.
    flow.collect(ManagerRowsMapCollector(collector, model))
  }
}
