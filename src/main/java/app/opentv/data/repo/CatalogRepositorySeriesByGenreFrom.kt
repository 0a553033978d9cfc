package app.opentv.data.repo

import app.opentv.data.model.Series

/**
 * Groups an already-loaded series list by genre without another database read.
 */
internal class CatalogRepositorySeriesByGenreFrom(
    private val repository: CatalogRepository,
    private val all: List<Series>,
    private val maxGenres: Int,
    private val perGenre: Int,
) {
    /**
     * Not suspend because it reads no database, and it shares groupByGenre so both variants group
     * identically.
     */
    operator fun invoke(): List<GenreGroup<Series>> =
        repository.groupByGenre(all, { it.genre }, maxGenres, perGenre)
}
