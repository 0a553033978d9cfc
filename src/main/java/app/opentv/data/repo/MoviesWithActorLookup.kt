package app.opentv.data.repo

import app.opentv.data.model.Movie

/** Movies featuring a given actor (empty/blank name → none). */
suspend fun CatalogRepository.moviesWithActorLookup(name: String, limit: Int): List<Movie> {
    // Trimming first means an all-spaces name never reaches the query.
    return name.trim()
        .takeIf { it.isNotEmpty() }
        ?.let { movieDao.moviesWithActor(it, limit) }
        ?: emptyList()
}
