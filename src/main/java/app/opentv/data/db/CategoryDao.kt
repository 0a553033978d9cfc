package app.opentv.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.opentv.data.model.Category
import app.opentv.data.model.StreamKind
import kotlinx.coroutines.flow.Flow

@Dao
interface CategoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(categories: List<Category>)

    @Query("SELECT * FROM categories WHERE kind = :kind ORDER BY sourceId, sortIndex")
    fun observe(kind: StreamKind): Flow<List<Category>>

    @Query("DELETE FROM categories WHERE sourceId = :sourceId AND kind = :kind")
    suspend fun deleteForSource(sourceId: Long, kind: StreamKind)
}
