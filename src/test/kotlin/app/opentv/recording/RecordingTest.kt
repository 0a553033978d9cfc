/*
 * Robolectric tests cover the recording engine and reminders against the provider stub's streams
 * and guide. programmes reads upcoming guide entries for an EPG id. waitFor polls a suspend read
 * every 20 ms, up to 500 times, until it returns non-null; finished uses it to wait for a
 * recording to reach COMPLETED or FAILED. Alarms are checked on the shadow AlarmManager and fired
 * by hand, and the main looper is then idled so the work they trigger runs.
 */
package app.opentv.recording

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.opentv.ProviderStub
import app.opentv.ProviderStub.channel
import app.opentv.core.ServiceLocator
import app.opentv.data.model.Recording
import app.opentv.data.model.RecordingStatus
import app.opentv.ui.channels.setReminder
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecordingTest {
    private val graph = ServiceLocator.graph
    private val engine = graph.recordingEngine
    private val dao = graph.db.recordingDao()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))

    private fun programmes(epgId: String) = runBlocking { graph.epgRepository.upcoming(epgId, 0, 10) }

    private fun <T : Any> waitFor(read: suspend () -> T?): T {
        // Returns the first non-null value straight out of waitFor. After about ten seconds of
        // failed polls it throws.
        repeat(500) { runBlocking { read() }?.let { return it }; Thread.sleep(20) }
        error("timed out")
    }

    private fun finished(id: Long): Recording =
        waitFor { dao.byId(id)?.takeIf { it.status == RecordingStatus.COMPLETED || it.status == RecordingStatus.FAILED } }

    @Test
    fun recordNowWritesTheStreamToDisk() {
        ProviderStub.added(guide = true)
        val recording = finished(runBlocking { engine.startChannel(channel("202"), programmes("music.tv").first()) })
        assertEquals(RecordingStatus.COMPLETED, recording.status)
        // The file size on disk must match the size stored in the row.
        assertEquals(96256L, recording.sizeBytes)
        assertEquals(96256L, File(recording.filePath).length())
    }

    @Test
    fun aFailingStreamFallsBackToAnotherSourceThenFails() {
        ProviderStub.added()
        ProviderStub.added(ProviderStub.m3u(), guide = true)
        // All music variants across both sources are copied with a URL that the stub answers with
        // a 404.
        val music = runBlocking { graph.catalogRepository.channelDao.variantsInGroup("music") }
        val broken = music.map { it.copy(streamUrl = "${ProviderStub.base}/live/demo/secret/999.ts") }
        val programme = programmes("music.tv").first()
        // Only the first variant is broken in the database, so the engine can fall back to a
        // working one and complete.
        runBlocking { graph.catalogRepository.channelDao.upsertAll(broken.take(1)) }
        assertEquals(RecordingStatus.COMPLETED, finished(runBlocking { engine.startChannel(broken[0], programme) }).status)
        runBlocking { graph.catalogRepository.channelDao.upsertAll(broken) }
        // With every variant broken there is nothing to fall back to, and the stored error carries
        // the server's status.
        val failed = finished(runBlocking { engine.startChannel(broken[0], programme) })
        assertEquals(RecordingStatus.FAILED, failed.status)
        assertEquals("The server answered 404", failed.error)
    }

    @Test
    fun aScheduleAlarmsBeforeTheStartRefusesAClashAndStartsOnTheAlarm() {
        ProviderStub.added(guide = true)
        // Two minutes of padding before the start, so the alarm must trigger 120000 ms early.
        graph.prefs.padBeforeMin = 2
        val weather = programmes("news.uk")[1]
        val id = runBlocking { engine.scheduleProgramme(channel("101"), weather) }!!
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(weather.startUtcMillis - 120_000, alarm.triggerAtMs)
        // Scheduling the same programme again returns null because its slot is already booked.
        assertNull(runBlocking { engine.scheduleProgramme(channel("101"), weather) })
        // Firing the alarm and idling the main looper starts the recording, which then runs to
        // completion.
        alarms.fireAlarm(alarm)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(RecordingStatus.COMPLETED, finished(id).status)
    }

    @Test
    fun aSeriesRuleBooksEachMatchOnce() = runBlocking {
        ProviderStub.added(guide = true)
        val sport = programmes("sport.tv")
        // The guide has two airings titled Football Live with Highlights between them.
        assertEquals(listOf("Football Live", "Highlights", "Football Live"), sport.map { it.title })
        // The rule books both Football Live airings. A second rule from the later airing books
        // none, because both are already taken.
        assertEquals(2, engine.recordSeries(channel("201"), sport[0], sport))
        assertEquals(0, engine.recordSeries(channel("201"), sport[2], sport))
        // Booking series rules again must not add duplicates, so two scheduled rows remain.
        engine.bookSeriesAgain()
        assertEquals(2, dao.scheduled().size)
    }

    @Test
    fun aReminderNotifiesAtTheStartAndCancellingRemovesIt() {
        ProviderStub.added(guide = true)
        val weather = programmes("news.uk")[1]
        runBlocking { setReminder(graph, context, channel("101"), weather, true) }
        val alarm = alarms.scheduledAlarms.single()
        // A reminder's alarm triggers exactly at the programme start, with no padding.
        assertEquals(weather.startUtcMillis, alarm.triggerAtMs)
        alarms.fireAlarm(alarm)
        shadowOf(Looper.getMainLooper()).idle()
        // Waits until the stored reminder is marked fired before reading the notifications.
        waitFor { graph.reminderRepository.forProgramme(channel("101").id, weather.startUtcMillis)?.takeIf { it.fired } }
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Weather is starting now", notification.extras.getString(Notification.EXTRA_TITLE))
        // Disabling the reminder cancels its alarm and deletes the stored row.
        runBlocking { setReminder(graph, context, channel("101"), weather, enabled = false) }
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertNull(runBlocking { graph.reminderRepository.forProgramme(channel("101").id, weather.startUtcMillis) })
    }
}
