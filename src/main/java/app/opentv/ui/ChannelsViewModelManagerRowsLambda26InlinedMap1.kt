package app.opentv.ui

import app.opentv.data.model.Channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class ChannelsViewModelManagerRowsLambda26InlinedMap1(
  private val flow: Flow<List<Channel>>,
  private val model: ChannelsViewModel
) : Flow<List<ChannelsViewModel.Row>> {
  /**
   * Each collect starts a new upstream collection, and every channel list is mapped to rows before
   * reaching the collector.
   */
  public override suspend fun collect(collector: FlowCollector<List<ChannelsViewModel.Row>>) {
    flow.collect(ChannelsViewModelManagerRowsLambda26InlinedMap12(collector, model))
  }
}
