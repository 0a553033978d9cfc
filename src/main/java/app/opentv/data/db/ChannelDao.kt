package app.opentv.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.opentv.data.model.Channel
import kotlinx.coroutines.flow.Flow

/** Live channels. Hidden ones are left out everywhere but the channel manager's queries. */
@Dao
interface ChannelDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(channels: List<Channel>)

    /** After a sync: drops the source's channels the provider no longer lists. */
    @Query("DELETE FROM channels WHERE sourceId = :sourceId AND lastSeenMillis < :syncedAt")
    suspend fun deleteStale(sourceId: Long, syncedAt: Long)

    @Query("SELECT * FROM channels WHERE id = :id")
    suspend fun byId(id: Long): Channel?

    @Query("SELECT * FROM channels")
    suspend fun all(): List<Channel>

    @Query("SELECT * FROM channels WHERE groupKey = :groupKey")
    suspend fun variantsInGroup(groupKey: String): List<Channel>

    @Query("SELECT * FROM channels WHERE hidden = 0 AND (:sourceId IS NULL OR sourceId = :sourceId) $ORDER")
    fun observe(sourceId: Long?): Flow<List<Channel>>

    @Query("SELECT * FROM channels WHERE hidden = 0 AND categoryId IN (:categoryIds) $ORDER")
    fun observeIn(categoryIds: List<String>): Flow<List<Channel>>

    @Query("SELECT * FROM channels WHERE hidden = 0 AND favourite = 1 $ORDER")
    fun observeFavourites(): Flow<List<Channel>>

    @Query("SELECT * FROM channels WHERE hidden = 0 AND name LIKE '%' || :query || '%' $ORDER")
    fun search(query: String): Flow<List<Channel>>

    @Query("SELECT * FROM channels WHERE (:sourceId IS NULL OR sourceId = :sourceId) AND categoryId IN (:categoryIds) $ORDER")
    fun observeInIncludingHidden(sourceId: Long?, categoryIds: List<String>): Flow<List<Channel>>

    @Query("SELECT * FROM channels WHERE name LIKE '%' || :query || '%' $ORDER")
    fun searchIncludingHidden(query: String): Flow<List<Channel>>

    @Query("SELECT streamUrl FROM channels WHERE favourite = 1")
    suspend fun favouriteUrls(): List<String>

    @Query("UPDATE channels SET favourite = 1 WHERE streamUrl = :url")
    suspend fun markFavouriteByUrl(url: String)

    @Query("UPDATE channels SET favourite = :favourite WHERE id = :id")
    suspend fun setFavourite(id: Long, favourite: Boolean)

    @Query("UPDATE channels SET hidden = :hidden WHERE id = :id")
    suspend fun setHidden(id: Long, hidden: Boolean)

    @Query("UPDATE channels SET matchedEpgId = :epgId WHERE id = :id")
    suspend fun setMatchedEpgId(id: Long, epgId: String?)

    @Query("UPDATE channels SET sortIndex = :sortIndex WHERE id = :id")
    suspend fun setSortIndex(id: Long, sortIndex: Int)

    companion object {
        /** The user's order first, then the provider's numbers, then names. */
        const val ORDER = "ORDER BY sortIndex, number IS NULL, number, name COLLATE NOCASE"
    }
}
