package app.opentv.data.repo

import app.opentv.data.model.Movie

/** All movies grouped by genre, at most [maxGenres] genres with [perGenre] titles each. */
suspend fun CatalogRepository.moviesByGenreLookup(
    maxGenres: Int,
    perGenre: Int
): List<GenreGroup<Movie>> {
    // Loads every movie from the DAO before grouping, whatever maxGenres is.
    return groupByGenre(movieDao.all(), Movie::genre, maxGenres, perGenre)
}
