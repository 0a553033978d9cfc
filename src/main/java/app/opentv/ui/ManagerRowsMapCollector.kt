/*
 * Converts each incoming channel list into view-model rows and emits those rows to the wrapped
 * collector.
 */
package app.opentv.ui

import app.opentv.data.model.Channel

import kotlinx.coroutines.flow.FlowCollector

class ManagerRowsMapCollector(
  private val collector: FlowCollector<List<ChannelsViewModel.Row>>,
  private val model: ChannelsViewModel
) : FlowCollector<List<Channel>> {
  override suspend fun emit(value: List<Channel>) {
    // Rows are built with an empty map and the current time, read again for every list.
    collector.emit(model.buildRows(value, emptyMap(), System.currentTimeMillis()))
  }
}
