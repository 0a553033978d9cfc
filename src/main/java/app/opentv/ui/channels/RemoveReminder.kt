/*
 * Removes a programme reminder by calling setReminder with enabled set to false, and passes the
 * context through unchanged.
 */
package app.opentv.ui.channels

import android.content.Context

import app.opentv.core.ServiceLocator
import app.opentv.data.model.Channel
import app.opentv.data.model.Programme

internal suspend fun removeReminder(
    graph: ServiceLocator.Graph,
    channel: Channel,
    programme: Programme,
    context: Context,
) {
    setReminder(graph, context, channel, programme, enabled = false)
}
