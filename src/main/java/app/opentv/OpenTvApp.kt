package app.opentv

import android.app.Application
import app.opentv.core.ServiceLocator
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class OpenTvApp : Application() {
    override fun onCreate() {
        super.onCreate()
        val graph = ServiceLocator.init(this)
        MainScope().launch {
            // A recording cut off by the process dying can't go on.
            graph.db.recordingDao().failInterrupted()
            graph.epgUpdater.update()
        }
    }
}
