/*
 * Turns each channel list it receives into view-model rows and forwards them downstream, one row
 * list per incoming list.
 */
package app.opentv.ui

import app.opentv.data.model.Channel

import kotlinx.coroutines.flow.FlowCollector

class ManagerResultsMapCollector(
  private val collector: FlowCollector<List<ChannelsViewModel.Row>>,
  private val model: ChannelsViewModel
) : FlowCollector<List<Channel>> {
  override suspend fun emit(value: List<Channel>) {
    // Passes an empty map and reads the clock anew on every emission, so each list gets its own
    // timestamp.
    collector.emit(model.buildRows(value, emptyMap(), System.currentTimeMillis()))
  }
}
