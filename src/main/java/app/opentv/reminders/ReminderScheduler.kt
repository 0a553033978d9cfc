/*
 * Sets and cancels reminder alarms through AlarmReceiver, keyed by reminder id. When an alarm
 * fires, the reminder becomes a high-importance notification that opens its channel. fire loads
 * the reminder, posts the notification, marks the reminder fired, and starts the watch activity
 * directly when autoTune is set.
 */
package app.opentv.reminders

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.opentv.MainActivity
import app.opentv.R
import app.opentv.core.AlarmReceiver
import app.opentv.core.ServiceLocator
import app.opentv.data.model.Reminder

/** Alarms that post a notification when a reminded programme starts. */
object ReminderScheduler {
    private const val CHANNEL = "reminders"

    /**
     * The alarm is set at the programme start itself, with no padding.
     */
    fun schedule(context: Context, reminder: Reminder) =
        AlarmReceiver.schedule(context, AlarmReceiver.ACTION_REMIND, reminder.id, reminder.startUtcMillis)

    fun cancel(context: Context, id: Long) = AlarmReceiver.cancel(context, AlarmReceiver.ACTION_REMIND, id)

    /** The programme starts: a notification with a way to watch, and with auto-switch the channel opens. */
    suspend fun fire(context: Context, id: Long) {
        val reminders = ServiceLocator.graph.reminderRepository
        // A reminder deleted before its alarm fires is skipped silently.
        val reminder = reminders.byId(id) ?: return
        val watch = MainActivity.watchIntent(context, reminder.channelId)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists with this id does not reset the user's settings
        // for it, so calling this on every fire is harmless.
        manager.createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_HIGH))
        // The reminder id, cut to Int, serves as both request code and notification id, so each
        // reminder gets its own intent and notification slot.
        val open = PendingIntent.getActivity(context, id.toInt(), watch, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(context.getString(R.string.reminder_starting_now, reminder.title))
            .setContentText(reminder.channelName)
            .setContentIntent(open)
            .addAction(0, context.getString(R.string.reminder_watch_now), open)
            .setAutoCancel(true)
            .build()
        manager.notify(id.toInt(), notification)
        reminders.markFired(id)
        if (reminder.autoTune) context.startActivity(watch)
    }
}
