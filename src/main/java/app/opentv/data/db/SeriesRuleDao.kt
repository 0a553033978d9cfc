package app.opentv.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.opentv.data.model.SeriesRule
import kotlinx.coroutines.flow.Flow

/** Series recording rules; matching is performed in memory against a programme's title key. */
@Dao
interface SeriesRuleDao {

    /**
     * Newest rule id first.
     */
    @Query("SELECT * FROM series_rules ORDER BY id DESC")
    fun observeAll(): Flow<List<SeriesRule>>

    /**
     * Only rules with enabled = 1. Row order is not defined.
     */
    @Query("SELECT * FROM series_rules WHERE enabled = 1")
    suspend fun enabled(): List<SeriesRule>

    /** The rule that booked a given programme — for attributing its recording afterwards. */
    @Query("SELECT * FROM series_rules WHERE channelId = :channelId AND titleKey = :titleKey LIMIT 1")
    suspend fun forChannelTitle(channelId: Long, titleKey: String): SeriesRule?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(rule: SeriesRule): Long

    /**
     * Deletes the rule row only.
     */
    @Query("DELETE FROM series_rules WHERE id = :id")
    suspend fun delete(id: Long)
}
