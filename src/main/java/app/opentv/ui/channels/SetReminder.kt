/*
 * Stores a reminder for a programme and passes it to ReminderScheduler, or clears it when
 * disabled.
 */
package app.opentv.ui.channels

import android.content.Context
import app.opentv.core.ServiceLocator
import app.opentv.data.model.Channel
import app.opentv.data.model.Programme
import app.opentv.data.model.Reminder
import app.opentv.data.model.getShownName
import app.opentv.reminders.ReminderScheduler

/** Sets (or, with [enabled] false, removes) the reminder for a programme on a channel. */
suspend fun setReminder(graph: ServiceLocator.Graph, context: Context, channel: Channel, programme: Programme, enabled: Boolean) {
    if (!enabled) return disableReminder(graph, context, channel, programme)
    // A reminder already stored for this channel and start time is kept, and no second one is
    // made.
    if (graph.reminderRepository.forProgramme(channel.id, programme.startUtcMillis) != null) return
    val reminder = Reminder(
        channelId = channel.id, channelName = channel.getShownName(), logoUrl = channel.logoUrl, title = programme.title,
        startUtcMillis = programme.startUtcMillis, endUtcMillis = programme.stop, autoTune = graph.prefs.autoSwitch,
        createdAtMillis = System.currentTimeMillis(),
    )
    // Scheduled with the id that insert returns, so the scheduled reminder carries the stored
    // row's id.
    ReminderScheduler.schedule(context, reminder.copy(id = graph.reminderRepository.insert(reminder)))
}
