package app.opentv.recording

import app.opentv.core.ServiceLocator
import app.opentv.data.model.Channel
import app.opentv.data.model.Programme

/** Records channels to files: now, at a programme's time, or every episode of a series. */
class RecordingEngine(private val graph: ServiceLocator.Graph) {
    suspend fun startChannel(channel: Channel, programme: Programme): Long = TODO("recordings")

    suspend fun scheduleProgramme(channel: Channel, programme: Programme): Long? = TODO("recordings")

    suspend fun recordSeries(channel: Channel, programme: Programme, programmes: List<Programme>): Int = TODO("recordings")
}
