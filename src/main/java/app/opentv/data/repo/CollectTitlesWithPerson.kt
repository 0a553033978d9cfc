package app.opentv.data.repo

import app.opentv.data.model.Movie

/**
 * Gathers movies and series in which [name] appears. Actor and director movie
 * matches are merged (deduped by id) and come first, then series with the actor.
 */
internal suspend fun CatalogRepository.collectTitlesWithPerson(
    name: String,
    perKind: Int,
): List<PersonTitle> {
    val trimmed = name.trim()
    if (trimmed.isEmpty()) return emptyList()
    val actorMovies = movieDao.moviesWithActor(trimmed, perKind)
    val directorMovies = movieDao.moviesByDirector(trimmed, perKind)
    val movies = buildMap<Long, Movie> {
        actorMovies.forEach { put(it.id, it) }
        // A movie matched as both actor and director keeps the actor-query entry; the map only
        // dedupes, and the sort below sets the order.
        directorMovies.forEach { putIfAbsent(it.id, it) }
    }.values
        .sortedWith(
            compareByDescending<Movie> { it.year ?: Int.MIN_VALUE }
                .thenByDescending { it.addedMillis },
        )
    val series = seriesDao.seriesWithActor(trimmed, perKind)
    return buildList(movies.size + series.size) {
        movies.forEach { add(PersonTitle.MovieItem(it)) }
        series.forEach { add(PersonTitle.SeriesItem(it)) }
    }
}
