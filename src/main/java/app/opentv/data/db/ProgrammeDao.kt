package app.opentv.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.opentv.data.model.Programme
import kotlinx.coroutines.flow.Flow

@Dao
interface ProgrammeDao {

    /** Programmes overlapping any airing in the visible time window, for the timeline grid. */
    @Query(
        """
        SELECT * FROM programmes
        WHERE stop > :fromUtcMillis AND start < :toUtcMillis
        ORDER BY channelId, start
        """,
    )
    /**
     * Overlap test. For a 10:00–12:00 window, 09:30–10:15 is included but 09:00–10:00 is not,
     * since stop must be after the window start.
     */
    fun observeWindow(fromUtcMillis: Long, toUtcMillis: Long): Flow<List<Programme>>

    /** All programmes airing at a single instant, reactive — drives a live "Now playing" readout. */
    @Query("SELECT * FROM programmes WHERE start <= :nowUtcMillis AND stop > :nowUtcMillis")
    fun observeNow(nowUtcMillis: Long): Flow<List<Programme>>

    /** The next few programmes that have not started yet on a channel, soonest first. */
    @Query(
        """
        SELECT * FROM programmes
        WHERE channelId = :channelId AND start >= :nowUtcMillis
        ORDER BY start LIMIT :limit
        """,
    )
    /**
     * start >= now, so a programme already airing is not counted as upcoming.
     */
    suspend fun upcoming(channelId: String, nowUtcMillis: Long, limit: Int): List<Programme>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(programmes: List<Programme>)

    @Query("SELECT DISTINCT channelId FROM programmes")
    suspend fun channelIdsWithProgrammes(): List<String>

    /**
     * The programmes column is sourceId. feedId is bound to it.
     */
    @Query("SELECT COUNT(*) FROM programmes WHERE sourceId = :feedId")
    suspend fun countForFeed(feedId: Long): Int

    /**
     * Removes every listing of that feed, past or future.
     */
    @Query("DELETE FROM programmes WHERE sourceId = :feedId")
    suspend fun deleteForFeed(feedId: Long)

    /** Housekeeping — drop listings that have already finished. */
    @Query("DELETE FROM programmes WHERE stop < :beforeUtcMillis")
    suspend fun deleteEndedBefore(beforeUtcMillis: Long)
}
