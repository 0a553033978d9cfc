package app.opentv.core

import android.content.Context
import androidx.room.Room
import app.opentv.data.db.AppDatabase
import app.opentv.data.remote.StalkerClient
import app.opentv.data.remote.StremioClient
import app.opentv.data.remote.XtreamApi
import app.opentv.data.repo.CatalogRepository
import app.opentv.data.repo.EpgUpdater
import app.opentv.recording.RecordingEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Holds the one [Graph] of the process, built by the Application. */
object ServiceLocator {
    lateinit var graph: Graph
        private set

    fun init(context: Context): Graph = Graph(context.applicationContext).also { graph = it }

    class Graph(val context: Context) {
        /** Work that outlives a screen: recordings, saving a watch position. */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val db: AppDatabase = Room.databaseBuilder(context, AppDatabase::class.java, "opentv.db").build()
        val xtreamApi = XtreamApi()
        val stremioClient = StremioClient()
        val stalkerClient = StalkerClient()
        val catalogRepository = CatalogRepository(db, xtreamApi, stalkerClient)
        val epgUpdater = EpgUpdater(db)
        val sourceRepository = db.sourceDao()
        val epgRepository = db.programmeDao()
        val reminderRepository = db.reminderDao()
        val playbackPositions = db.playbackPositionDao()
        val prefs = Prefs(context)
        val recordingEngine = RecordingEngine(this)

        /** Loads the guide, then books what the series rules now find in it. */
        suspend fun updateGuide() {
            epgUpdater.update()
            recordingEngine.bookSeriesAgain()
        }
    }
}
