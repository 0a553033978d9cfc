/*
 * Creates Recording rows and copies a channel's HTTP stream into files under filesDir/recordings,
 * either at once or for a booked programme. Booking inserts a SCHEDULED row and arms an
 * AlarmReceiver alarm at the start minus the before-padding. startScheduled takes such an id,
 * switches the row to RECORDING and hands off to record. record launches one job per recording in
 * graph.scope and keeps it in jobs so stop and delete can cancel it; its finally block writes the
 * final status and size. Series rules hold a normalized title key that is matched against guide
 * programmes to book each episode.
 */
package app.opentv.recording

import app.opentv.core.AlarmReceiver
import app.opentv.core.ServiceLocator
import app.opentv.data.model.Channel
import app.opentv.data.model.Programme
import app.opentv.data.model.Recording
import app.opentv.data.model.RecordingStatus
import app.opentv.data.model.SeriesRule
import app.opentv.data.model.getShownName
import app.opentv.data.parser.ChannelNameNormalizer
import app.opentv.data.remote.Http
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext

/** Records channels to files: now, at a programme's time, or every episode of a series. */
class RecordingEngine(private val graph: ServiceLocator.Graph) {
    private val dao = graph.db.recordingDao()
    private val ruleDao = graph.db.seriesRuleDao()
    /**
     * Running copy jobs by recording id; an entry is removed when its job finishes or the
     * recording is deleted.
     */
    private val jobs = ConcurrentHashMap<Long, Job>()
    private val dir = File(graph.context.filesDir, "recordings")

    /** Records a channel from now until the programme ends, plus the padding after, or until [stop]. */
    suspend fun startChannel(channel: Channel, programme: Programme): Long {
        val now = System.currentTimeMillis()
        val id = dao.insert(recording(channel, programme, RecordingStatus.RECORDING, null).copy(startedAtMillis = now))
        // The end is the programme stop plus padAfterMin minutes: stop 1_000_000 with 5 minutes
        // gives 1_300_000.
        record(id, channel, programme.stop + graph.prefs.padAfterMin * 60_000L)
        return id
    }

    /** Books a programme: refused (null) when the channel already has a booking at its start. */
    suspend fun scheduleProgramme(channel: Channel, programme: Programme): Long? = book(channel, programme, null)

    /** Records every programme of this title on the channel: books those in [programmes], and again after guide updates. */
    suspend fun recordSeries(channel: Channel, programme: Programme, programmes: List<Programme>): Int {
        // Titles are compared by the normalizer's groupKey, and an existing rule for this channel
        // and key is reused instead of adding a second one.
        val key = ChannelNameNormalizer.normalize(programme.title).groupKey
        val rule = ruleDao.forChannelTitle(channel.id, key)
            ?: SeriesRule(channelId = channel.id, titleKey = key, title = programme.title).let { it.copy(id = ruleDao.insert(it)) }
        return bookSeries(rule, channel, programmes)
    }

    /** Books what the guide now lists for every series rule. */
    suspend fun bookSeriesAgain() {
        for (rule in ruleDao.enabled()) {
            val channel = graph.catalogRepository.channelDao.byId(rule.channelId) ?: continue
            // Programmes from every EPG id the channel may use are pooled; bookSeries filters them
            // by title key.
            val programmes = channel.epgCandidates.flatMap { graph.epgRepository.upcoming(it, 0, 200) }
            bookSeries(rule, channel, programmes)
        }
    }

    suspend fun startScheduled(id: Long) {
        // Only a row still SCHEDULED starts, so a repeated alarm, or one for a deleted or already
        // started recording, does nothing.
        val booked = dao.byId(id)?.takeIf { it.status == RecordingStatus.SCHEDULED } ?: return
        val channel = graph.catalogRepository.channelDao.byId(booked.channelId)
            ?: return dao.setStatus(id, RecordingStatus.FAILED, "The channel is gone")
        dao.markStarted(id, RecordingStatus.RECORDING, System.currentTimeMillis())
        // Uses the end stored at booking time, not the current guide, plus the after-padding.
        record(id, channel, booked.scheduledEndMillis + graph.prefs.padAfterMin * 60_000L)
    }

    /** Sets the alarms of the scheduled recordings again (after a restart). */
    suspend fun armScheduled() = dao.scheduled().forEach(::arm)

    /**
     * The cancel takes effect at copy's next ensureActive check, after the current read returns.
     * record's finally block still stores the status and size.
     */
    fun stop(id: Long) {
        jobs[id]?.cancel()
    }

    /** Stops a recording if it runs, cancels its alarm and removes it with its file. */
    suspend fun delete(recording: Recording) {
        jobs.remove(recording.id)?.cancel()
        AlarmReceiver.cancel(graph.context, AlarmReceiver.ACTION_RECORD, recording.id)
        File(recording.filePath).delete()
        dao.delete(recording.id)
    }

    private suspend fun bookSeries(rule: SeriesRule, channel: Channel, programmes: List<Programme>): Int {
        val now = System.currentTimeMillis()
        // Counts bookings actually made. A programme is booked only if it has not ended, its title
        // key matches, the rule has no recording at that start, and book succeeds. Because &&
        // short-circuits, ended or unmatched programmes cause no database lookups.
        return programmes.count {
            it.stop > now && ChannelNameNormalizer.normalize(it.title).groupKey == rule.titleKey &&
                dao.countForRuleAt(rule.id, channel.id, it.startUtcMillis) == 0 && book(channel, it, rule.id) != null
        }
    }

    private suspend fun book(channel: Channel, programme: Programme, ruleId: Long?): Long? {
        // One booking per channel and start time: a second request at the same start, manual or
        // from a rule, returns null.
        if (dao.bookingAt(channel.id, programme.startUtcMillis) != null) return null
        val id = dao.insert(recording(channel, programme, RecordingStatus.SCHEDULED, ruleId))
        // Reads the inserted row back so the alarm uses the stored id and start.
        arm(dao.byId(id)!!)
        return id
    }

    /**
     * Fires padBeforeMin minutes before the start: start 3_600_000 with 2 minutes gives 3_480_000.
     */
    private fun arm(recording: Recording) = AlarmReceiver.schedule(
        graph.context, AlarmReceiver.ACTION_RECORD, recording.id, recording.scheduledStartMillis - graph.prefs.padBeforeMin * 60_000L,
    )

    private suspend fun recording(channel: Channel, programme: Programme, status: RecordingStatus, ruleId: Long?) = Recording(
        channelId = channel.id, sourceId = channel.sourceId, channelName = channel.getShownName(), logoUrl = channel.logoUrl,
        title = programme.title, description = programme.description, filePath = "", streamUrl = channel.streamUrl,
        userAgent = graph.sourceRepository.byId(channel.sourceId)?.userAgent ?: Http.DEFAULT_USER_AGENT,
        scheduledStartMillis = programme.startUtcMillis, scheduledEndMillis = programme.stop, status = status, seriesRuleId = ruleId,
    )

    /** Writes the stream to the file until [untilMillis], its end or stop; a failing stream falls back to other sources. */
    private suspend fun record(id: Long, channel: Channel, untilMillis: Long) {
        // The file is named by recording id with .ts; the directory is created when needed.
        val file = File(dir.apply { mkdirs() }, "$id.ts")
        dao.setFilePath(id, file.path)
        jobs[id] = graph.scope.launch {
            var error: String? = null
            try {
                // Sources are tried in order, and the loop stops at the first copy that ends
                // without an IOException. When every source fails, error keeps the last message;
                // with no options at all, error stays null.
                for (option in graph.catalogRepository.recordSourceOptions(channel)) {
                    error = try {
                        copy(option, file, untilMillis)
                        null
                    } catch (e: IOException) {
                        e.message ?: e.toString()
                    }
                    if (error == null) break
                }
            } finally {
                // NonCancellable lets this database write run even after stop cancelled the job. A
                // null error gives COMPLETED, any other gives FAILED, together with the file
                // length at that moment.
                withContext(NonCancellable) {
                    jobs.remove(id)
                    val status = if (error == null) RecordingStatus.COMPLETED else RecordingStatus.FAILED
                    dao.markFinished(id, status, System.currentTimeMillis(), file.length(), error)
                }
            }
        }
    }

    private suspend fun copy(channel: Channel, file: File, untilMillis: Long) {
        val source = graph.sourceRepository.byId(channel.sourceId)
        val connection = Http.open(graph.catalogRepository.playableUrl(channel, source), source?.userAgent)
        try {
            // outputStream() truncates, so each fallback source overwrites what an earlier attempt
            // wrote.
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    // The deadline is checked only between reads. End of stream (read < 0) also
                    // ends the copy without error.
                    while (System.currentTimeMillis() < untilMillis) {
                        coroutineContext.ensureActive()
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
    }
}
