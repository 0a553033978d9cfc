/*
 * Room queries over programme reminders, which are found either by row id or by the pair of
 * channelId and startMillis. The notified flag records delivery; the upcoming and observe queries
 * do not filter on it.
 */
package app.opentv.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.opentv.data.model.Reminder
import kotlinx.coroutines.flow.Flow

@Dao
interface ReminderDao {

    /**
     * The >= test includes a reminder starting exactly at nowMillis, and already-notified
     * reminders are included too.
     */
    @Query("SELECT * FROM programme_reminders WHERE startMillis >= :nowMillis ORDER BY startMillis ASC")
    suspend fun upcoming(nowMillis: Long): List<Reminder>

    /** All reminders, reactively — the schedule screen's list. */
    @Query("SELECT * FROM programme_reminders ORDER BY startMillis ASC")
    fun observeAll(): Flow<List<Reminder>>

    /** Start times reminded on one channel — drives the reminder bell per lit cell. */
    @Query("SELECT startMillis FROM programme_reminders WHERE channelId = :channelId")
    fun observeStartsForChannel(channelId: Long): Flow<List<Long>>

    /**
     * Returns null when no reminder exists for that channel and start time.
     */
    @Query("SELECT * FROM programme_reminders WHERE channelId = :channelId AND startMillis = :startMillis LIMIT 1")
    suspend fun forProgramme(channelId: Long, startMillis: Long): Reminder?

    @Query("SELECT * FROM programme_reminders WHERE id = :id LIMIT 1")
    suspend fun byId(id: Long): Reminder?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(reminder: Reminder): Long

    /** Marks a reminder as having fired, once its alarm has posted its notification. */
    @Query("UPDATE programme_reminders SET notified = 1 WHERE id = :id")
    suspend fun markFired(id: Long)

    @Query("DELETE FROM programme_reminders WHERE id = :id")
    suspend fun delete(id: Long)

    /**
     * Every reminder matching the pair is removed.
     */
    @Query("DELETE FROM programme_reminders WHERE channelId = :channelId AND startMillis = :startMillis")
    suspend fun deleteForProgramme(channelId: Long, startMillis: Long)

    /**
     * The cutoff is compared with startMillis, so a programme that started before it is dropped
     * even if it is still airing.
     */
    @Query("DELETE FROM programme_reminders WHERE startMillis < :beforeMillis")
    suspend fun deleteEndedBefore(beforeMillis: Long)
}
