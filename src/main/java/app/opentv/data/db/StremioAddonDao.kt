package app.opentv.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.opentv.data.model.StremioAddon
import kotlinx.coroutines.flow.Flow

@Dao
interface StremioAddonDao {

    @Query("SELECT * FROM stremio_addons ORDER BY name COLLATE NOCASE")
    fun observeAll(): Flow<List<StremioAddon>>

    @Query("SELECT * FROM stremio_addons")
    suspend fun all(): List<StremioAddon>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(addon: StremioAddon)

    @Query("DELETE FROM stremio_addons WHERE manifestUrl = :manifestUrl")
    suspend fun delete(manifestUrl: String)
}
