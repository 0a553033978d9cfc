/*
 * Schedules a programme recording on the channel variant currently held in the state, and reads
 * that value when the call runs.
 */
package app.opentv.ui.channels

import androidx.compose.runtime.MutableState

import app.opentv.core.ServiceLocator
import app.opentv.data.model.Channel
import app.opentv.data.model.Programme

internal suspend fun scheduleChosenProgramme(
    graph: ServiceLocator.Graph,
    programme: Programme,
    chosenVariant: MutableState<Channel>,
) {
    graph.recordingEngine.scheduleProgramme(chosenVariant.value, programme)
}
