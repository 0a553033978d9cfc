package app.opentv.data.repo

import app.opentv.data.model.Series

/**
 * Series that feature the named actor, at most [limit] of them. A blank name yields nothing.
 */
internal class CatalogRepositorySeriesWithActor(
    private val name: String,
    private val repository: CatalogRepository,
    private val limit: Int,
) {
    suspend operator fun invoke(): List<Series> {
        // Trimming turns a whitespace-only name into a blank one, which returns nothing without a
        // query.
        val needle = name.trim()
        if (needle.isEmpty()) {
            return emptyList()
        }
        return repository.seriesDao.seriesWithActor(needle, limit)
    }
}
