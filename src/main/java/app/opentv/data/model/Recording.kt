package app.opentv.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.opentv.data.remote.Http

/**
 * A recording — either scheduled, in progress, or finished. Channel and
 * programme details are copied in so a recording can be shown on its own.
 */
@Entity(tableName = "recordings")
data class Recording(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val channelId: Long,
    val sourceId: Long,
    val channelName: String,
    val logoUrl: String? = null,
    val title: String,
    val description: String? = null,
    /** Path of the recorded file. */
    val filePath: String,
    val streamUrl: String,
    /** User-Agent to request the stream with. */
    val userAgent: String = Http.DEFAULT_USER_AGENT,
    @ColumnInfo(name = "scheduledStart") val scheduledStartMillis: Long = 0,
    @ColumnInfo(name = "scheduledEnd") val scheduledEndMillis: Long = 0,
    @ColumnInfo(name = "startedAt") val startedAtMillis: Long = 0,
    @ColumnInfo(name = "endedAt") val endedAtMillis: Long = 0,
    val status: RecordingStatus,
    @ColumnInfo(name = "fileSizeBytes") val sizeBytes: Long = 0,
    /** Set when this recording was triggered by a series rule, null for one-off. */
    @ColumnInfo(name = "recordingRuleId") val seriesRuleId: Long? = null,
    /** Profile that owns this recording, null if none. */
    val profileId: Long? = null,
    @ColumnInfo(name = "errorMessage") val error: String? = null,
) {
    /** Actual duration if known, otherwise the scheduled one, otherwise 0. */
    val durationMillis: Long
        get() = when {
            // A strict comparison means an unset end (0) or an end not after the start falls
            // through, so a recording still in progress reports its scheduled length. For example,
            // started 5000 and ended 0 uses the schedule instead.
            endedAtMillis > startedAtMillis -> endedAtMillis - startedAtMillis
            // With both scheduled times left at the default 0, this fails too, so the result is 0,
            // never negative.
            scheduledEndMillis > scheduledStartMillis ->
                scheduledEndMillis - scheduledStartMillis
            else -> 0
        }
}
