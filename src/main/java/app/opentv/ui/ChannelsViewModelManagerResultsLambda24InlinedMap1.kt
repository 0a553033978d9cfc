package app.opentv.ui

import app.opentv.data.model.Channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class ChannelsViewModelManagerResultsLambda24InlinedMap1(
  private val flow: Flow<List<Channel>>,
  private val model: ChannelsViewModel
) : Flow<List<ChannelsViewModel.Row>> {
  /**
   * Each collect starts a new upstream collection and turns every channel list it emits into rows.
   */
  public override suspend fun collect(collector: FlowCollector<List<ChannelsViewModel.Row>>) {
    flow.collect(ChannelsViewModelManagerResultsLambda24InlinedMap12(collector, model))
  }
}
