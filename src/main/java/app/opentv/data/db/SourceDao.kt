/*
 * Room queries over content sources. Lists put active sources ahead of inactive ones, and
 * markCatalogSynced stamps the last catalogue sync time without rewriting the rest of the row.
 */
package app.opentv.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.opentv.data.model.Source
import kotlinx.coroutines.flow.Flow

@Dao
interface SourceDao {

    /**
     * isActive DESC puts active sources first, oldest first within each group.
     */
    @Query("SELECT * FROM sources ORDER BY isActive DESC, createdAt ASC")
    fun observeAll(): Flow<List<Source>>

    @Query("SELECT * FROM sources WHERE isActive = 1")
    suspend fun enabled(): List<Source>

    @Query("SELECT * FROM sources WHERE id = :id")
    suspend fun byId(id: Long): Source?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(source: Source): Long

    /**
     * The row is matched by primary key and every column is overwritten.
     */
    @Update
    suspend fun update(source: Source)

    @Query("DELETE FROM sources WHERE id = :id")
    suspend fun delete(id: Long)

    /**
     * Only lastCatalogSync changes, so concurrent edits to other columns are kept.
     */
    @Query("UPDATE sources SET lastCatalogSync = :millis WHERE id = :id")
    suspend fun markCatalogSynced(id: Long, millis: Long)
}
