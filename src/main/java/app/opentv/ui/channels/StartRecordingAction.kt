/*
 * Wraps starting a recording as a suspend callable.
 */
package app.opentv.ui.channels

import androidx.compose.runtime.MutableState
import app.opentv.core.ServiceLocator
import app.opentv.data.model.Channel
import app.opentv.data.model.Programme

/** Starts recording the programme on the chosen channel variant. */
internal class StartRecordingAction(
    private val graph: ServiceLocator.Graph,
    private val programme: Programme,
    private val chosenVariant: MutableState<Channel>,
) {
    suspend operator fun invoke() {
        // The variant is read when the action is invoked, so a choice changed after construction
        // is the one recorded.
        graph.recordingEngine.startChannel(chosenVariant.value, programme)
    }
}
