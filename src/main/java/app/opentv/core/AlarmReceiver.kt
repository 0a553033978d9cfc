package app.opentv.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.opentv.reminders.ReminderScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The app's alarms: a scheduled recording starts, or a reminder's programme starts. */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getLongExtra(EXTRA_ID, 0)
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (intent.action == ACTION_RECORD) ServiceLocator.graph.recordingEngine.startScheduled(id)
                else ReminderScheduler.fire(context, id)
            } finally {
                pending.finish()
            }
        }
    }

    companion object {
        const val ACTION_RECORD = "app.opentv.RECORD"
        const val ACTION_REMIND = "app.opentv.REMIND"
        private const val EXTRA_ID = "id"

        fun schedule(context: Context, action: String, id: Long, atMillis: Long) {
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
                .setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, intent(context, action, id))
        }

        fun cancel(context: Context, action: String, id: Long) {
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(intent(context, action, id))
        }

        private fun intent(context: Context, action: String, id: Long) = PendingIntent.getBroadcast(
            context, id.toInt(), Intent(context, AlarmReceiver::class.java).setAction(action).putExtra(EXTRA_ID, id),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }
}
