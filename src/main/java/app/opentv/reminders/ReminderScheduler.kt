package app.opentv.reminders

import android.content.Context

/** Alarms that post a notification when a reminded programme starts. */
object ReminderScheduler {
    fun cancel(context: Context, id: Long): Unit = TODO("reminders")
}
