/*
 * Room queries over recording jobs and their status lifecycle. markStarted, markFinished and
 * setStatus move a row through its states, and failInterrupted turns every in-flight row into
 * FAILED. The queries compare status against names such as 'RECORDING', so stored values must use
 * those exact spellings.
 */
package app.opentv.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.opentv.data.model.Recording
import app.opentv.data.model.RecordingStatus
import kotlinx.coroutines.flow.Flow

/** Room access for recording jobs; status transitions come from the recording service. */
@Dao
interface RecordingDao {

    /**
     * scheduledStart IS NULL evaluates to 0 for booked rows, so rows with a start time come first,
     * ordered by that time, and rows without one go last, newest startedAt first.
     */
    @Query("SELECT * FROM recordings ORDER BY scheduledStart IS NULL, scheduledStart, startedAt DESC")
    fun observeAll(): Flow<List<Recording>>

    @Query("SELECT * FROM recordings ORDER BY id DESC")
    suspend fun all(): List<Recording>

    /** Live jobs — observed so the schedule screen can show in-progress recordings. */
    @Query("SELECT * FROM recordings WHERE status IN ('RECORDING', 'STOPPING', 'COMPACTING') ORDER BY startedAt DESC")
    fun observeActive(): Flow<List<Recording>>

    /**
     * This is the one-shot form of observeActive, using the same filter and order.
     */
    @Query("SELECT * FROM recordings WHERE status IN ('RECORDING', 'STOPPING', 'COMPACTING') ORDER BY startedAt DESC")
    suspend fun active(): List<Recording>

    @Query("SELECT * FROM recordings WHERE status = 'SCHEDULED' ORDER BY scheduledStart")
    suspend fun scheduled(): List<Recording>

    /**
     * A result above 0 means a row already exists for that rule, channel and start time.
     */
    @Query("SELECT COUNT(*) FROM recordings WHERE recordingRuleId = :ruleId AND channelId = :channelId AND scheduledStart = :startMillis")
    suspend fun countForRuleAt(ruleId: Long, channelId: Long, startMillis: Long): Int

    /**
     * Only SCHEDULED and RECORDING rows count, so a failed or finished job in the same slot is
     * ignored.
     */
    @Query("SELECT * FROM recordings WHERE channelId = :channelId AND scheduledStart = :startMillis AND status IN ('SCHEDULED', 'RECORDING') LIMIT 1")
    suspend fun bookingAt(channelId: Long, startMillis: Long): Recording?

    @Query("SELECT * FROM recordings WHERE id = :id")
    suspend fun byId(id: Long): Recording?

    @Query("SELECT * FROM recordings WHERE filePath = :filePath LIMIT 1")
    suspend fun byFilePath(filePath: String): Recording?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(recording: Recording): Long

    /**
     * The row is matched by primary key, and nothing changes if no row matches.
     */
    @Update
    suspend fun update(recording: Recording)

    @Query("UPDATE recordings SET status = :status, startedAt = :startedAt WHERE id = :id")
    suspend fun markStarted(id: Long, status: RecordingStatus, startedAt: Long)

    /**
     * Passing a null error clears any earlier message.
     */
    @Query("UPDATE recordings SET status = :status, endedAt = :endedAt, fileSizeBytes = :bytes, errorMessage = :error WHERE id = :id")
    suspend fun markFinished(id: Long, status: RecordingStatus, endedAt: Long, bytes: Long, error: String?)

    /**
     * The default null error wipes errorMessage on every status change unless one is given.
     */
    @Query("UPDATE recordings SET status = :status, errorMessage = :error WHERE id = :id")
    suspend fun setStatus(id: Long, status: RecordingStatus, error: String? = null)

    @Query("UPDATE recordings SET filePath = :filePath WHERE id = :id")
    suspend fun setFilePath(id: Long, filePath: String)

    @Query("UPDATE recordings SET fileSizeBytes = :bytes WHERE id = :id")
    suspend fun setSize(id: Long, bytes: Long)

    /**
     * Only the row is removed; nothing here touches the file at filePath.
     */
    @Query("DELETE FROM recordings WHERE id = :id")
    suspend fun delete(id: Long)

    /** A crash mid-recording leaves rows stuck at RECORDING — mark them failed on startup. */
    @Query("UPDATE recordings SET status = 'FAILED', errorMessage = 'Interrupted' WHERE status IN ('RECORDING', 'STOPPING', 'COMPACTING')")
    suspend fun failInterrupted()
}
