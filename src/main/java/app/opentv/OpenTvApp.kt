package app.opentv

import android.app.Application
import app.opentv.core.ServiceLocator
import app.opentv.reminders.ReminderScheduler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class OpenTvApp : Application() {
    override fun onCreate() {
        super.onCreate()
        val graph = ServiceLocator.init(this)
        MainScope().launch {
            // A recording cut off by the process dying can't go on.
            graph.db.recordingDao().failInterrupted()
            graph.recordingEngine.armScheduled()
            graph.reminderRepository.upcoming(System.currentTimeMillis()).filter { !it.fired }
                .forEach { ReminderScheduler.schedule(this@OpenTvApp, it) }
            graph.updateGuide()
        }
    }
}
