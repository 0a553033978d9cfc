package app.opentv.ui.channels

import android.content.Context
import app.opentv.core.ServiceLocator
import app.opentv.data.model.Channel
import app.opentv.data.model.Programme

/** Sets (or, with [enabled] false, removes) the reminder for a programme on a channel. */
suspend fun setReminder(graph: ServiceLocator.Graph, context: Context, channel: Channel, programme: Programme, enabled: Boolean): Unit =
    TODO("reminders")
