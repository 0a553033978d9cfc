/*
 * Robolectric tests check database rules on the app's shared database: the order in which
 * recordings are listed and which statuses hold a booking slot, reminder lookup per channel and
 * start, and playback positions kept apart per profile. Each test writes rows through a DAO and
 * reads them back through its queries.
 */
package app.opentv.data.db

import app.opentv.core.ServiceLocator
import app.opentv.data.model.PlaybackPosition
import app.opentv.data.model.Recording
import app.opentv.data.model.RecordingStatus
import app.opentv.data.model.Reminder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DaoRulesTest {
    private val db = ServiceLocator.graph.db

    /**
     * Builds a recording on channel 1 of source 1 with empty file and stream paths. Only the
     * title, status and start time vary.
     */
    private fun recording(title: String, status: RecordingStatus, start: Long) = Recording(
        channelId = 1, sourceId = 1, channelName = "C", title = title, filePath = "", streamUrl = "", scheduledStartMillis = start, status = status,
    )

    @Test
    fun recordingsOrderAndBlockingStatuses() = runBlocking {
        val dao = db.recordingDao()
        dao.insert(recording("later", RecordingStatus.SCHEDULED, start = 2000))
        dao.insert(recording("sooner", RecordingStatus.SCHEDULED, start = 1000))
        dao.insert(recording("done", RecordingStatus.COMPLETED, start = 3000))
        // The expected order follows the start times of 1000, 2000 and 3000, not the order of
        // insertion.
        assertEquals(listOf("sooner", "later", "done"), dao.observeAll().first().map { it.title })
        // A scheduled recording at 1000 holds the slot. The completed one at 3000 does not.
        assertNotNull(dao.bookingAt(1, 1000))
        assertNull(dao.bookingAt(1, 3000))
        val id = dao.insert(recording("live", RecordingStatus.RECORDING, start = 4000))
        assertNotNull(dao.bookingAt(1, 4000))
        // failInterrupted turns the RECORDING row into FAILED with the error Interrupted. Once
        // failed, the row no longer holds the slot at 4000.
        dao.failInterrupted()
        assertEquals(RecordingStatus.FAILED, dao.byId(id)!!.status)
        assertEquals("Interrupted", dao.byId(id)!!.error)
        assertNull(dao.bookingAt(1, 4000))
    }

    @Test
    fun remindersArePerProgramme() = runBlocking {
        val dao = db.reminderDao()
        dao.insert(Reminder(channelId = 1, channelName = "C", title = "A", startUtcMillis = 1000, endUtcMillis = 2000))
        dao.insert(Reminder(channelId = 2, channelName = "D", title = "B", startUtcMillis = 1000, endUtcMillis = 2000))
        // Lookup matches both channel and start. Channel 1 at 1000 finds A, while channel 1 at
        // 2000 finds nothing, even though 2000 is A's end.
        assertEquals("A", dao.forProgramme(1, 1000)!!.title)
        assertNull(dao.forProgramme(1, 2000))
    }

    @Test
    fun positionsArePerProfile() = runBlocking {
        val dao = db.playbackPositionDao()
        // Three upserts use the same key across two profiles. The third replaces profile 1's 5000
        // with 7000, and profile 2 keeps 9000.
        dao.upsert(PlaybackPosition(1, "movie:1", "M", "http://m", 5000, 60000))
        dao.upsert(PlaybackPosition(2, "movie:1", "M", "http://m", 9000, 60000))
        dao.upsert(PlaybackPosition(1, "movie:1", "M", "http://m", 7000, 60000))
        assertEquals(7000L, dao.get(1, "movie:1")!!.positionMs)
        assertEquals(9000L, dao.get(2, "movie:1")!!.positionMs)
        // Profile 1's recent list holds one entry, so the replacing upsert did not add a second
        // row.
        assertEquals(1, dao.observeRecent(1).first().size)
    }
}
