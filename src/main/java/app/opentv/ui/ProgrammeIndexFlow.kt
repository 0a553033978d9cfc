/*
 * Exposes a programme-list flow as a flow of per-channel maps keyed by epgChannelId, regrouped on
 * every upstream emission.
 */
package app.opentv.ui

import app.opentv.data.model.Programme

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProgrammeIndexFlow(private val flow: Flow<List<Programme>>) :
    Flow<Map<String, List<Programme>>> {
  override suspend fun collect(collector: FlowCollector<Map<String,
      List<Programme>>>) {
    // Each collect starts its own upstream collection through a new ProgrammeIndexCollector.
    flow.collect(ProgrammeIndexCollector(collector))
  }
}
