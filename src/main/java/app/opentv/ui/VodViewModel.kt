/*
 * Holds the state behind the movies, shows and search screens. The chosen categories and the query
 * are MutableStateFlows that the screens write, and each change restarts a loader flow whose
 * output is kept as a StateFlow list. Home feeds are filled by loadHomeFeeds, and init feeds the
 * newest catalogue sync time of the sources to HomeFeedsCollector. All of this runs in
 * viewModelScope and stops when the ViewModel is cleared.
 */
package app.opentv.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.opentv.core.ServiceLocator
import app.opentv.data.model.Movie
import app.opentv.data.model.PlaybackPosition
import app.opentv.data.model.Series
import app.opentv.data.model.StreamKind
import app.opentv.data.repo.GenreGroup
import app.opentv.data.repo.moviesByGenreFrom
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
@Suppress("UNCHECKED_CAST")
class VodViewModel : ViewModel() {
    val graph = ServiceLocator.graph
    private val catalog = graph.catalogRepository

    data class HomeFeeds(
        val recentlyAdded: List<Movie> = emptyList(),
        val recommended: List<Movie> = emptyList(),
        val moviesByGenre: List<GenreGroup<Movie>> = emptyList(),
        val seriesByGenre: List<GenreGroup<Series>> = emptyList(),
    )

    val movieCategories = catalog.categoryDao.observe(StreamKind.MOVIE)
    val seriesCategories = catalog.categoryDao.observe(StreamKind.SERIES)

    /** The chosen category id; empty for every title. */
    val movieCategory = MutableStateFlow("")
    val seriesCategory = MutableStateFlow("")
    val query = MutableStateFlow("")
    /**
     * Starts with every list empty until loadHomeFeeds replaces it as a whole.
     */
    val homeFeeds = MutableStateFlow(HomeFeeds())

    /**
     * flatMapLatest cancels the loader for the previous category when a new one is chosen, so a
     * slow load cannot overwrite the newer list.
     */
    val movies: StateFlow<List<Movie>> = movieCategory.flatMapLatest { flow { MovieListLoader(this@VodViewModel)(this, it) } }.list()
    val series: StateFlow<List<Series>> = seriesCategory.flatMapLatest { flow { SeriesListLoader(this@VodViewModel)(this, it) } }.list()
    val foundMovies: StateFlow<List<Movie>> = TrimmedSearchFlow(query).flatMapLatest { flow { MovieSearchLoader(this@VodViewModel)(this, it) } }.list()
    val foundSeries: StateFlow<List<Series>> = TrimmedSearchFlow(query).flatMapLatest { flow { SeriesSearchLoader(this@VodViewModel)(this, it) } }.list()
    /**
     * The active profile id is read when this flow starts, which with eager sharing is when the
     * ViewModel is built.
     */
    val continueWatching: StateFlow<List<PlaybackPosition>> =
        flow { RecentPlaybackLoader(this@VodViewModel)(this, graph.prefs.activeProfileId) }.list()
    val favouriteMovies = catalog.movieDao.observeFavourites()
    val hasMovies: Flow<Boolean> = NonEmptyListFlow(movies)
    val hasSeries: Flow<Boolean> = PositiveCountFlow(series.map { it.size })

    init {
        // The feeds are built again after each catalogue sync.
        viewModelScope.launch { graph.sourceRepository.observeAll().map { all -> all.maxOfOrNull { it.lastCatalogSync } ?: 0 }.collect(HomeFeedsCollector(this@VodViewModel)) }
    }

    /**
     * Starts each loader at once, with an empty list as the first value; the cast relies on the
     * loader emitting a List of the caller's element type.
     */
    private fun <T> Flow<Any?>.list(): StateFlow<List<T>> =
        map { it as List<T> }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Recently added and recommended movies, and movies and shows by genre. */
    suspend fun loadHomeFeeds() {
        val movies = catalog.movieDao.all()
        // For key "movie:42" the prefix is dropped, 42 parses, and the movie with id 42 is kept;
        // keys that are not numbers once the prefix is removed, and ids missing from the
        // catalogue, are dropped.
        val watched = graph.playbackPositions.forProfile(graph.prefs.activeProfileId)
            .mapNotNull { p -> p.key.removePrefix("movie:").toLongOrNull()?.let { id -> movies.firstOrNull { it.id == id } } }
        // Only the first emission of the recently added flow is taken, so this feed is a snapshot
        // until the next call.
        homeFeeds.value = HomeFeeds(
            catalog.movieDao.observeRecentlyAdded(20).first(),
            catalog.recommendFrom(watched, movies),
            catalog.moviesByGenreFrom(movies, 8, 20),
            catalog.seriesByGenreFrom(catalog.seriesDao.all(), 8, 20),
        )
    }

    /** Loads the movies and shows of every provider again, for an empty catalogue. */
    fun syncVod() {
        viewModelScope.launch { VodSyncAttempt(this@VodViewModel, System.currentTimeMillis())() }
    }

    /**
     * A movie without an IMDb id gives an empty result without reading the addons.
     */
    suspend fun addonStreams(movie: Movie) =
        movie.imdbId?.let { AddonStreamsFetcher(graph.db.stremioAddonDao().all(), this, it).fetch() }.orEmpty()
}
