package app.opentv.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.opentv.data.model.EpgChannelAlias

@Dao
interface EpgChannelAliasDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(aliases: List<EpgChannelAlias>)

    @Query("SELECT * FROM epg_channel_aliases")
    suspend fun all(): List<EpgChannelAlias>

    @Query("DELETE FROM epg_channel_aliases WHERE feedId = :feedId")
    suspend fun deleteForFeed(feedId: Long)
}
