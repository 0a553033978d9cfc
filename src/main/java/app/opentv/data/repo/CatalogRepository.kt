package app.opentv.data.repo

import app.opentv.data.db.AppDatabase
import app.opentv.data.model.Channel
import app.opentv.data.model.Movie
import app.opentv.data.model.Series
import app.opentv.data.model.Source
import kotlinx.coroutines.flow.Flow

/** Channels, movies and series of every source: the provider syncs and what the screens read. */
class CatalogRepository(private val db: AppDatabase) {
    val channelDao = db.channelDao()
    val categoryDao = db.categoryDao()
    val movieDao = db.movieDao()
    val seriesDao = db.seriesDao()

    sealed class SyncResult {
        data class Success(val channels: Int) : SyncResult()
        data class Failed(val message: String, val error: Exception) : SyncResult()
    }

    suspend fun syncLive(source: Source, nowUtcMillis: Long): SyncResult =
        CatalogRepositorySyncLive(source, this, nowUtcMillis)()

    suspend fun syncVod(source: Source, nowUtcMillis: Long): Result<Unit> =
        CatalogRepositorySyncVod(source, this, nowUtcMillis)()

    suspend fun syncXtreamLive(source: Source, nowUtcMillis: Long): SyncResult = TODO("providers")

    suspend fun syncM3u(source: Source, nowUtcMillis: Long): SyncResult = TODO("providers")

    suspend fun syncStalkerLive(source: Source, nowUtcMillis: Long): SyncResult = TODO("providers")

    suspend fun syncXtreamVod(source: Source, nowUtcMillis: Long): Unit = TODO("providers")

    fun observeChannels(sourceId: Long?): Flow<List<Channel>> = channelDao.observe(sourceId)

    fun observeChannelsIn(categoryIds: List<String>): Flow<List<Channel>> = channelDao.observeIn(categoryIds)

    fun observeFavouriteChannels(): Flow<List<Channel>> = channelDao.observeFavourites()

    fun searchChannels(query: String): Flow<List<Channel>> = channelDao.search(query)

    fun observeChannelsInIncludingHidden(sourceId: Long?, categoryIds: List<String>): Flow<List<Channel>> =
        channelDao.observeInIncludingHidden(sourceId, categoryIds)

    fun searchChannelsIncludingHidden(query: String): Flow<List<Channel>> = channelDao.searchIncludingHidden(query)

    suspend fun setChannelHidden(id: Long, hidden: Boolean) = channelDao.setHidden(id, hidden)

    /** A category id picks that category; an empty one lists every movie. */
    fun observeMovies(categoryId: String): Flow<List<Movie>> = movieDao.observe(categoryId.ifEmpty { null })

    fun searchMovies(query: String): Flow<List<Movie>> = movieDao.search(query)

    fun observeSeries(categoryId: String): Flow<List<Series>> = seriesDao.observe(categoryId.ifEmpty { null })

    fun searchSeries(query: String): Flow<List<Series>> = seriesDao.search(query)

    suspend fun recordSourceOptions(channel: Channel): List<Channel> =
        CatalogRepositoryRecordSourceOptions(channel, this)()

    /**
     * Shelves of items by genre; an item listing several genres ("Action, Drama") sits on each.
     * The largest genres come first.
     */
    fun <T> groupByGenre(items: List<T>, genreOf: (T) -> String?, maxGenres: Int, perGenre: Int): List<GenreGroup<T>> {
        val byGenre = LinkedHashMap<String, MutableList<T>>()
        for (item in items) {
            genreOf(item)?.split(',', '/', '|')?.map { it.trim() }?.filter { it.isNotEmpty() }
                ?.forEach { byGenre.getOrPut(it) { mutableListOf() }.add(item) }
        }
        return byGenre.entries.sortedWith(GroupByGenreComparator<T>())
            .take(maxGenres)
            .map { GenreGroup(it.key, it.value.take(perGenre)) }
    }
}
