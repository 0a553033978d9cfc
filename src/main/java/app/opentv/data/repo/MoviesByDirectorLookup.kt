package app.opentv.data.repo

import app.opentv.data.model.Movie

/** Movies by a given director (empty/blank name → none). */
suspend fun CatalogRepository.moviesByDirectorLookup(name: String, limit: Int): List<Movie> {
    // Trimming first means an all-spaces name never reaches the query.
    return name.trim()
        .takeIf { it.isNotEmpty() }
        ?.let { movieDao.moviesByDirector(it, limit) }
        ?: emptyList()
}
