/*
 * Wraps setting one programme reminder as a suspend callable.
 */
package app.opentv.ui.channels

import android.content.Context
import app.opentv.core.ServiceLocator
import app.opentv.data.model.Channel
import app.opentv.data.model.Programme

/** Sets a reminder for the programme on the channel. */
internal class SetReminderAction(
    private val graph: ServiceLocator.Graph,
    private val context: Context,
    private val channel: Channel,
    private val programme: Programme,
) {
    /**
     * Suspends until setReminder returns, so callers must invoke it from a coroutine.
     */
    suspend operator fun invoke() {
        setReminder(graph, context, channel, programme, true)
    }
}
