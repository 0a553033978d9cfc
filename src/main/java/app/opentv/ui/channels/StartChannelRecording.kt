/*
 * Starts recording the focused channel through the recording engine and passes along its current
 * programme.
 */
package app.opentv.ui.channels

import app.opentv.core.ServiceLocator
import app.opentv.data.model.Channel
import app.opentv.data.model.Programme

internal suspend fun startChannelRecording(
    graph: ServiceLocator.Graph,
    focused: Channel,
    nowProg: Programme,
) {
    graph.recordingEngine.startChannel(focused, nowProg)
}
