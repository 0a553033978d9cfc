/*
 * Reads every series from the database, then groups them with the repository's shared genre
 * grouping, capped by the genre and per-genre limits.
 */
package app.opentv.data.repo

import app.opentv.data.model.Series

/**
 * Every series, grouped by genre.
 */
internal class CatalogRepositorySeriesByGenre(
    private val repository: CatalogRepository,
    private val maxGenres: Int,
    private val perGenre: Int,
) {
    suspend operator fun invoke(): List<GenreGroup<Series>> {
        // Each call rereads the full table; CatalogRepositorySeriesByGenreFrom groups a list that
        // is already loaded instead.
        val series = repository.seriesDao.all()
        return repository.groupByGenre(series, { it.genre }, maxGenres, perGenre)
    }
}
