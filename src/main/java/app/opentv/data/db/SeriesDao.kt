/*
 * Room queries over the series catalogue, matching the movie queries in filtering, ordering and
 * related-title lookups. Favourites are stored as isFavourite and can be read and reapplied by
 * their seriesId string through favouriteSeriesIds and markFavouriteBySeriesId.
 */
package app.opentv.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.opentv.data.model.Series
import kotlinx.coroutines.flow.Flow

@Dao
interface SeriesDao {

    /**
     * A null categoryId returns every series, with favourites first and then names sorted
     * case-insensitively.
     */
    @Query(
        """
        SELECT * FROM series
        WHERE (:categoryId IS NULL OR categoryId = :categoryId)
        ORDER BY isFavourite DESC, name COLLATE NOCASE ASC
        """,
    )
    fun observe(categoryId: String?): Flow<List<Series>>

    /**
     * This is a substring match on the name; an empty query matches all named series, up to limit.
     */
    @Query(
        """
        SELECT * FROM series
        WHERE name LIKE '%' || :query || '%' COLLATE NOCASE
        ORDER BY isFavourite DESC, name COLLATE NOCASE ASC
        LIMIT :limit
        """,
    )
    fun search(query: String, limit: Int = 200): Flow<List<Series>>

    @Query("SELECT * FROM series WHERE id = :id")
    suspend fun byId(id: Long): Series?

    @Query("SELECT * FROM series")
    suspend fun all(): List<Series>

    @Query("SELECT COUNT(*) FROM series")
    suspend fun count(): Int

    /**
     * A conflicting row is deleted and reinserted, so its favourite flag comes from the incoming
     * item.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<Series>)

    @Query("UPDATE series SET isFavourite = :favourite WHERE id = :id")
    suspend fun setFavourite(id: Long, favourite: Boolean)

    @Query("SELECT seriesId FROM series WHERE isFavourite = 1")
    suspend fun favouriteSeriesIds(): List<String>

    /**
     * Every row with that seriesId is flagged.
     */
    @Query("UPDATE series SET isFavourite = 1 WHERE seriesId = :seriesId")
    suspend fun markFavouriteBySeriesId(seriesId: String)

    @Query("DELETE FROM series WHERE sourceId = :sourceId")
    suspend fun deleteForSource(sourceId: Long)

    /**
     * A larger id is treated as more recently added.
     */
    @Query("SELECT * FROM series ORDER BY id DESC LIMIT :limit")
    fun observeRecentlyAdded(limit: Int): Flow<List<Series>>

    /**
     * The name "Ann" also matches "Annette" in castActors; series titled exactly the name are
     * excluded.
     */
    @Query(
        """
        SELECT * FROM series
        WHERE castActors LIKE '%' || :name || '%' COLLATE NOCASE AND name != :name
        ORDER BY isFavourite DESC, rating DESC, name COLLATE NOCASE ASC
        LIMIT :limit
        """,
    )
    suspend fun seriesWithActor(name: String, limit: Int): List<Series>

    @Query(
        """
        SELECT * FROM series
        WHERE sourceId = :sourceId AND categoryId = :categoryId AND id != :excludeId
        ORDER BY isFavourite DESC, rating DESC, name COLLATE NOCASE ASC
        LIMIT :limit
        """,
    )
    /**
     * The series given by excludeId is left out of its own similar list.
     */
    suspend fun similarByCategory(sourceId: Long, categoryId: String, excludeId: Long, limit: Int): List<Series>
}
