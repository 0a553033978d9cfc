/*
 * Room queries over the movies table for browsing, search, favourites and related-title lookups.
 * Flow-returning queries re-emit whenever the table changes; suspend ones return a single
 * snapshot. Favourites live in the isFavourite column, and favouriteUrls and markFavouriteByUrl
 * read and reapply that flag by streamUrl rather than by row id.
 */
package app.opentv.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.opentv.data.model.Movie
import kotlinx.coroutines.flow.Flow

/** On-demand movie catalogue. Favourites are applied straight onto [Movie.isFavourite]. */
@Dao
interface MovieDao {

    /**
     * A null categoryId makes the first test true, so every movie is returned; isFavourite DESC
     * lists 1 before 0, so favourites come first and then names sort case-insensitively.
     */
    @Query(
        """
        SELECT * FROM movies
        WHERE (:categoryId IS NULL OR categoryId = :categoryId)
        ORDER BY isFavourite DESC, name COLLATE NOCASE ASC
        """,
    )
    fun observe(categoryId: String?): Flow<List<Movie>>

    /**
     * The query is wrapped in % on both sides, so it matches anywhere in the name; an empty query
     * matches every named row, up to limit.
     */
    @Query(
        """
        SELECT * FROM movies
        WHERE name LIKE '%' || :query || '%' COLLATE NOCASE
        ORDER BY isFavourite DESC, name COLLATE NOCASE ASC
        LIMIT :limit
        """,
    )
    fun search(query: String, limit: Int = 200): Flow<List<Movie>>

    @Query("SELECT * FROM movies WHERE isFavourite = 1 ORDER BY name COLLATE NOCASE ASC")
    fun observeFavourites(): Flow<List<Movie>>

    @Query("SELECT * FROM movies WHERE id = :id")
    suspend fun byId(id: Long): Movie?

    @Query("SELECT streamUrl FROM movies WHERE isFavourite = 1")
    suspend fun favouriteUrls(): List<String>

    @Query("SELECT * FROM movies")
    suspend fun all(): List<Movie>

    @Query("SELECT COUNT(*) FROM movies")
    suspend fun count(): Int

    /**
     * REPLACE deletes a conflicting row and inserts the new one, so isFavourite ends up as
     * whatever the incoming Movie carries.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(movies: List<Movie>)

    @Query("UPDATE movies SET isFavourite = :favourite WHERE id = :id")
    suspend fun setFavourite(id: Long, favourite: Boolean)

    /**
     * Every row sharing the URL is flagged, not just one.
     */
    @Query("UPDATE movies SET isFavourite = 1 WHERE streamUrl = :url")
    suspend fun markFavouriteByUrl(url: String)

    @Query("DELETE FROM movies WHERE sourceId = :sourceId")
    suspend fun deleteForSource(sourceId: Long)

    /**
     * Several rows can share a URL; without ORDER BY, which one is returned is unspecified.
     */
    @Query("SELECT * FROM movies WHERE streamUrl = :url LIMIT 1")
    suspend fun byStreamUrl(url: String): Movie?

    @Query(
        """
        SELECT * FROM movies
        WHERE castActors LIKE '%' || :name || '%' COLLATE NOCASE AND name != :name
        ORDER BY isFavourite DESC, rating DESC, name COLLATE NOCASE ASC
        LIMIT :limit
        """,
    )
    /**
     * This is a substring match, so the name "Ann" also hits "Annette"; rows whose title equals
     * the name are excluded, and ties on favourite status fall to the higher rating.
     */
    suspend fun moviesWithActor(name: String, limit: Int): List<Movie>

    @Query(
        """
        SELECT * FROM movies
        WHERE director = :name COLLATE NOCASE AND name != :name AND director != ''
        ORDER BY isFavourite DESC, rating DESC, name COLLATE NOCASE ASC
        LIMIT :limit
        """,
    )
    /**
     * The match is exact apart from case; the director != '' test means an empty name always
     * returns no rows.
     */
    suspend fun moviesByDirector(name: String, limit: Int): List<Movie>

    @Query(
        """
        SELECT * FROM movies
        WHERE sourceId = :sourceId AND categoryId = :categoryId AND id != :excludeId
        ORDER BY isFavourite DESC, rating DESC, name COLLATE NOCASE ASC
        LIMIT :limit
        """,
    )
    /**
     * The movie given by excludeId is left out, so a detail screen never lists itself.
     */
    suspend fun similarByCategory(sourceId: Long, categoryId: String, excludeId: Long, limit: Int): List<Movie>

    /**
     * A larger id is treated as newer.
     */
    @Query("SELECT * FROM movies ORDER BY id DESC LIMIT :limit")
    fun observeRecentlyAdded(limit: Int): Flow<List<Movie>>
}
