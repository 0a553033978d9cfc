/*
 * Indexes each emitted programme list by epgChannelId and forwards the resulting map downstream.
 */
package app.opentv.ui

import app.opentv.data.model.Programme

import kotlinx.coroutines.flow.FlowCollector

class ProgrammeIndexCollector(
  private val collector: FlowCollector<Map<String, List<Programme>>>
) : FlowCollector<List<Programme>> {
  override suspend fun emit(value: List<Programme>) {
    // groupBy keeps input order within each channel's list, and an empty input yields an empty
    // map.
    collector.emit(value.groupBy { it.epgChannelId })
  }
}
