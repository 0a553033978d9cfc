package app.opentv.data.repo

import app.opentv.data.model.Movie

/** Groups an already-loaded set of movies into at most [maxGenres] genres ([perGenre] titles each). */
suspend fun CatalogRepository.moviesByGenreFrom(
    all: List<Movie>,
    maxGenres: Int,
    perGenre: Int
): List<GenreGroup<Movie>> {
    // Groups the caller's list as given and makes no DAO call here.
    return groupByGenre(all, Movie::genre, maxGenres, perGenre)
}
