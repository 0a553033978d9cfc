/*
 * Wraps one series-recording request as a suspend callable that gives the recording engine the
 * channel, the programme and the row's programme list.
 */
package app.opentv.ui.channels

import app.opentv.core.ServiceLocator
import app.opentv.data.model.Channel
import app.opentv.data.model.Programme
import app.opentv.ui.ChannelsViewModel

/** Records the programme's series, using the target row's programmes. */
internal class RecordSeriesAction(
    private val graph: ServiceLocator.Graph,
    private val channel: Channel,
    private val programme: Programme,
    private val targetRow: ChannelsViewModel.Row,
) {
    suspend operator fun invoke() {
        // targetRow.programmes is read when the action is invoked, not when it is constructed.
        graph.recordingEngine.recordSeries(channel, programme, targetRow.programmes)
    }
}
