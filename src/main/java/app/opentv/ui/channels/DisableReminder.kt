/*
 * Cancels the alarm and then deletes the stored reminder for one programme on a channel, and does
 * nothing when that programme has no reminder.
 */
package app.opentv.ui.channels

import android.content.Context

import app.opentv.core.ServiceLocator
import app.opentv.data.model.Channel
import app.opentv.data.model.Programme
import app.opentv.reminders.ReminderScheduler

internal suspend fun disableReminder(
    graph: ServiceLocator.Graph,
    context: Context,
    channel: Channel,
    programme: Programme,
) {
    // The lookup is keyed by channel id and programme start time.
    val existing = graph.reminderRepository.forProgramme(channel.id, programme.startUtcMillis) ?: return
    ReminderScheduler.cancel(context, existing.id)
    graph.reminderRepository.delete(existing.id)
}
