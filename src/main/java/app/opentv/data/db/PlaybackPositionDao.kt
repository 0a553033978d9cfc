/*
 * Room queries over per-profile resume positions, identified by the pair of profileId and key.
 * get, upsert and delete act on one pair, while both list queries skip rows whose durationMs is
 * not positive and return the most recently updated first.
 */
package app.opentv.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.opentv.data.model.PlaybackPosition
import kotlinx.coroutines.flow.Flow

@Dao
interface PlaybackPositionDao {

    /**
     * key is backticked because KEY is an SQL keyword.
     */
    @Query("SELECT * FROM playback_positions WHERE profileId = :profileId AND `key` = :key LIMIT 1")
    suspend fun get(profileId: Long, key: String): PlaybackPosition?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(position: PlaybackPosition)

    @Query("DELETE FROM playback_positions WHERE profileId = :profileId AND `key` = :key")
    suspend fun delete(profileId: Long, key: String)

    /**
     * With the default limit of 30, only the 30 most recently updated positions are emitted.
     */
    @Query("SELECT * FROM playback_positions WHERE profileId = :profileId AND durationMs > 0 ORDER BY updatedAt DESC LIMIT :limit")
    fun observeRecent(profileId: Long, limit: Int = 30): Flow<List<PlaybackPosition>>

    @Query("SELECT * FROM playback_positions WHERE profileId = :profileId AND durationMs > 0 ORDER BY updatedAt DESC")
    suspend fun forProfile(profileId: Long): List<PlaybackPosition>

    @Query("SELECT * FROM playback_positions")
    suspend fun all(): List<PlaybackPosition>
}
