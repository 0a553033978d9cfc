package app.opentv.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.opentv.data.model.EpgFeed
import kotlinx.coroutines.flow.Flow

@Dao
interface EpgFeedDao {

    @Query("SELECT * FROM epg_feeds ORDER BY sourceId IS NULL, id")
    fun observeAll(): Flow<List<EpgFeed>>

    @Query("SELECT * FROM epg_feeds WHERE enabled = 1")
    suspend fun enabled(): List<EpgFeed>

    @Query("SELECT * FROM epg_feeds WHERE sourceId = :sourceId")
    suspend fun forSource(sourceId: Long): List<EpgFeed>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(feed: EpgFeed): Long

    @Query("UPDATE epg_feeds SET enabled = :enabled WHERE id = :id")
    suspend fun setEnabled(id: Long, enabled: Boolean)

    @Query("DELETE FROM epg_feeds WHERE id = :id")
    suspend fun delete(id: Long)
}
