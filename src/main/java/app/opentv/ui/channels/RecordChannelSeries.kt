/*
 * Asks the recording engine to record a series, starting from the channel's current programme and
 * using the programme list of the focused row.
 */
package app.opentv.ui.channels

import app.opentv.core.ServiceLocator
import app.opentv.data.model.Channel
import app.opentv.data.model.Programme
import app.opentv.ui.ChannelsViewModel

internal suspend fun recordChannelSeries(
    graph: ServiceLocator.Graph,
    focused: Channel,
    nowProg: Programme,
    focusedRow: ChannelsViewModel.Row,
) {
    graph.recordingEngine.recordSeries(focused, nowProg, focusedRow.programmes)
}
