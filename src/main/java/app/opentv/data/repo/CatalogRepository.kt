/*
 * Keeps every source's catalogue in the Room database. Sync methods fetch from XtreamApi,
 * StalkerClient or an M3U playlist, turn the entries into rows with stable ids, and then replace
 * the stored rows inside one transaction. Live syncs finish in storeLive and movies and series in
 * syncXtreamVod; both put favourite marks back by URL or series id after replacing rows. Screens
 * read through the observe and search methods. The recommendation methods score titles by shared
 * genres, cast and director.
 */
package app.opentv.data.repo

import androidx.room.withTransaction
import app.opentv.data.db.AppDatabase
import app.opentv.data.model.Category
import app.opentv.data.model.Channel
import app.opentv.data.model.EpgFeed
import app.opentv.data.model.Movie
import app.opentv.data.model.Series
import app.opentv.data.model.Source
import app.opentv.data.model.SourceKind
import app.opentv.data.model.StreamKind
import app.opentv.data.parser.ChannelNameNormalizer
import app.opentv.data.parser.M3uParser
import app.opentv.data.remote.Http
import app.opentv.data.remote.StalkerClient
import app.opentv.data.remote.XtreamApi
import app.opentv.data.remote.str
import kotlinx.serialization.json.JsonObject

/** Channels, movies and series of every source: the provider syncs and what the screens read. */
class CatalogRepository(
    private val db: AppDatabase,
    private val xtreamApi: XtreamApi,
    private val stalkerClient: StalkerClient,
) {
    /**
     * The DAOs are public, and LocalServer queries channelDao directly.
     */
    val channelDao = db.channelDao()
    val categoryDao = db.categoryDao()
    val movieDao = db.movieDao()
    val seriesDao = db.seriesDao()

    /**
     * Success counts the channels stored. Failed carries a message for display along with the
     * exception.
     */
    sealed class SyncResult {
        data class Success(val channels: Int) : SyncResult()
        data class Failed(val message: String, val error: Exception) : SyncResult()
    }

    /** Saves a provider and loads its channels; when that fails the provider is removed again. */
    suspend fun addSource(source: Source, nowUtcMillis: Long): Pair<Source, SyncResult> {
        // The row id returned by the insert becomes the source's id, so the sync stores rows under
        // it.
        val saved = source.copy(id = db.sourceDao().insert(source))
        val result = syncLive(saved, nowUtcMillis)
        // After a failed sync the source is deleted, but the caller still gets the saved copy with
        // its id.
        if (result is SyncResult.Failed) db.sourceDao().delete(saved.id)
        return saved to result
    }

    suspend fun syncLive(source: Source, nowUtcMillis: Long): SyncResult =
        CatalogRepositorySyncLive(source, this, nowUtcMillis)()

    suspend fun syncVod(source: Source, nowUtcMillis: Long): Result<Unit> =
        CatalogRepositorySyncVod(source, this, nowUtcMillis)()

    /**
     * Authenticating first means a refused login throws before anything is fetched or stored.
     */
    suspend fun syncXtreamLive(source: Source, nowUtcMillis: Long): SyncResult {
        xtreamApi.authenticate(source)
        // Each category's order is its position in the provider's list, and categories without an
        // id are dropped.
        val categories = xtreamApi.list(source, "get_live_categories").mapIndexedNotNull { i, c -> category(source, StreamKind.LIVE, c, i) }
        val channels = xtreamApi.list(source, "get_live_streams").mapNotNull { s ->
            val streamId = s.str("stream_id") ?: return@mapNotNull null
            // If tv_archive is "1", the duration is used as the number of days, for example "7"; a
            // missing or unreadable duration gives 1 day. Any other tv_archive gives 0, meaning no
            // archive.
            val archiveDays = if (s.str("tv_archive") == "1") s.str("tv_archive_duration")?.toIntOrNull() ?: 1 else 0
            channel(
                source, streamId, s.str("name") ?: streamId, categoryId(source, StreamKind.LIVE, s.str("category_id")),
                s.str("stream_icon"), s.str("epg_channel_id"), s.str("num")?.toIntOrNull(),
                xtreamApi.liveUrl(source, streamId), null, archiveDays, nowUtcMillis,
            )
        }
        storeLive(source, categories, channels, xtreamApi.guideUrl(source), nowUtcMillis)
        return SyncResult.Success(channels.size)
    }

    suspend fun syncM3u(source: Source, nowUtcMillis: Long): SyncResult {
        val playlist = M3uParser.parse(Http.get(source.url.trim(), source.userAgent))
        // Missing and blank groups make no category, and distinct keeps first-seen order, which
        // the category index then follows.
        val groups = playlist.entries.mapNotNull { it.group?.ifBlank { null } }.distinct()
        // The !! holds because each group here is non-null, and categoryId returns null only for a
        // null provider id.
        val categories = groups.mapIndexed { i, g -> Category(categoryId(source, StreamKind.LIVE, g)!!, source.id, g, StreamKind.LIVE, i) }
        // The entry URL serves as both stream id and stream URL, and position plus one is the
        // channel number.
        val channels = playlist.entries.mapIndexed { i, e ->
            channel(source, e.url, e.name, categoryId(source, StreamKind.LIVE, e.group), e.logo, e.tvgId, i + 1, e.url, null, 0, nowUtcMillis)
        }
        // The source's own EPG URL wins unless it is blank; otherwise the playlist's guide URL is
        // used.
        storeLive(source, categories, channels, source.epgUrl?.ifBlank { null } ?: playlist.guideUrl, nowUtcMillis)
        return SyncResult.Success(channels.size)
    }

    suspend fun syncStalkerLive(source: Source, nowUtcMillis: Long): SyncResult {
        val token = stalkerClient.login(source)
        // The genre with id "*" makes no category.
        val categories = stalkerClient.genres(source, token).filter { it.str("id") != "*" }.mapIndexed { i, g ->
            Category(categoryId(source, StreamKind.LIVE, g.str("id"))!!, source.id, g.str("title") ?: "", StreamKind.LIVE, i)
        }
        val channels = stalkerClient.allChannels(source, token).mapNotNull { c ->
            val id = c.str("id") ?: return@mapNotNull null
            val cmd = c.str("cmd") ?: return@mapNotNull null
            // The stored URL has the player name stripped, while the raw cmd is kept so
            // playableUrl can have createLink make a fresh link. A portal archive is only on or
            // off, given as 1 day.
            channel(
                source, id, c.str("name") ?: id, categoryId(source, StreamKind.LIVE, c.str("tv_genre_id")), c.str("logo"),
                c.str("xmltv_id"), c.str("number")?.toIntOrNull(), StalkerClient.stripPlayer(cmd), cmd,
                if (c.str("tv_archive") == "1") 1 else 0, nowUtcMillis,
            )
        }
        // No guide URL is passed, so a portal gets no EPG feed.
        storeLive(source, categories, channels, null, nowUtcMillis)
        return SyncResult.Success(channels.size)
    }

    /** Movies and series with what the provider tells of them; favourites are marked again by URL and series id. */
    suspend fun syncXtreamVod(source: Source, nowUtcMillis: Long) {
        // Unlike the live sync, this doesn't call authenticate first.
        val movieCategories = xtreamApi.list(source, "get_vod_categories").mapIndexedNotNull { i, c -> category(source, StreamKind.MOVIE, c, i) }
        val movies = xtreamApi.list(source, "get_vod_streams").mapNotNull { s ->
            val streamId = s.str("stream_id") ?: return@mapNotNull null
            // The "added" time is given in seconds and stored in milliseconds, with 0 when it is
            // missing.
            Movie(
                stableId(source.id, streamId), source.id, streamId, s.str("name") ?: streamId,
                categoryId(source, StreamKind.MOVIE, s.str("category_id")),
                xtreamApi.movieUrl(source, streamId, s.str("container_extension") ?: "mp4"), s.str("stream_icon"),
                s.str("year")?.toIntOrNull(), s.str("rating")?.toDoubleOrNull(), s.str("genre"), s.str("cast"),
                s.str("director"), s.str("plot"), s.str("imdb"), (s.str("added")?.toLongOrNull() ?: 0) * 1000,
            )
        }
        val seriesCategories = xtreamApi.list(source, "get_series_categories").mapIndexedNotNull { i, c -> category(source, StreamKind.SERIES, c, i) }
        val series = xtreamApi.list(source, "get_series").mapNotNull { s ->
            val seriesId = s.str("series_id") ?: return@mapNotNull null
            Series(
                stableId(source.id, seriesId), source.id, seriesId, s.str("name") ?: seriesId,
                categoryId(source, StreamKind.SERIES, s.str("category_id")), s.str("cover"), s.str("year")?.toIntOrNull(),
                s.str("rating")?.toDoubleOrNull(), s.str("genre"), s.str("cast"), s.str("plot"), s.str("imdb"),
            )
        }
        // Favourites are read before the deletes, because the new rows arrive unmarked. All the
        // replacements happen in one transaction, so readers never see the catalogue half
        // replaced.
        db.withTransaction {
            val favouriteMovies = movieDao.favouriteUrls()
            val favouriteSeries = seriesDao.favouriteSeriesIds()
            replaceCategories(source, StreamKind.MOVIE, movieCategories)
            replaceCategories(source, StreamKind.SERIES, seriesCategories)
            movieDao.deleteForSource(source.id)
            movieDao.upsertAll(movies)
            seriesDao.deleteForSource(source.id)
            seriesDao.upsertAll(series)
            favouriteMovies.forEach { movieDao.markFavouriteByUrl(it) }
            favouriteSeries.forEach { seriesDao.markFavouriteBySeriesId(it) }
        }
    }

    /** Replaces a source's live catalogue (favourites marked again by URL) and keeps its guide as an EPG feed. */
    private suspend fun storeLive(source: Source, categories: List<Category>, channels: List<Channel>, guideUrl: String?, nowUtcMillis: Long) {
        // Channels are upserted before deleteStale runs with the same nowUtcMillis that was
        // stamped on each of them as lastSeenMillis.
        db.withTransaction {
            val favourites = channelDao.favouriteUrls()
            replaceCategories(source, StreamKind.LIVE, categories)
            channelDao.upsertAll(channels)
            channelDao.deleteStale(source.id, nowUtcMillis)
            favourites.forEach { channelDao.markFavouriteByUrl(it) }
            val feedDao = db.epgFeedDao()
            // A feed is added only when the source has none yet, so a re-sync doesn't add a second
            // feed.
            if (guideUrl != null && feedDao.forSource(source.id).isEmpty()) {
                feedDao.insert(EpgFeed(name = source.name, url = guideUrl, sourceId = source.id))
            }
            db.sourceDao().markCatalogSynced(source.id, nowUtcMillis)
        }
    }

    /**
     * Only this kind's categories are deleted and replaced, so the source's other kinds stay as
     * they were.
     */
    private suspend fun replaceCategories(source: Source, kind: StreamKind, categories: List<Category>) {
        categoryDao.deleteForSource(source.id, kind)
        categoryDao.upsertAll(categories)
    }

    private fun category(source: Source, kind: StreamKind, json: JsonObject, index: Int): Category? {
        val id = categoryId(source, kind, json.str("category_id")) ?: return null
        return Category(id, source.id, json.str("category_name") ?: "", kind, index)
    }

    /** Category ids are unique across sources and kinds: "sourceId:KIND:providerId". */
    private fun categoryId(source: Source, kind: StreamKind, providerId: String?) = providerId?.let { "${source.id}:$kind:$it" }

    /**
     * The row id comes from stableId. For example, source 2 with stream "15" gives 2·2^40 + 15 =
     * 2199023255567. A non-numeric id, such as an M3U URL, uses the low 40 bits of its hash.
     */
    private fun channel(
        source: Source, streamId: String, name: String, categoryId: String?, logo: String?, epgId: String?,
        number: Int?, url: String, cmd: String?, archiveDays: Int, nowUtcMillis: Long,
    ): Channel {
        // The normalized name supplies the group key and the quality rank and label stored on the
        // row.
        val normalized = ChannelNameNormalizer.normalize(name)
        return Channel(
            id = stableId(source.id, streamId), sourceId = source.id, streamId = streamId, name = name,
            groupKey = normalized.groupKey, qualityRank = normalized.qualityRank, qualityLabel = normalized.qualityLabel,
            categoryId = categoryId, logoUrl = logo?.ifBlank { null }, epgChannelId = epgId?.ifBlank { null },
            tvArchive = archiveDays > 0, tvArchiveDays = archiveDays, number = number, streamUrl = url, cmd = cmd,
            lastSeenMillis = nowUtcMillis,
        )
    }

    /** A row id that stays the same across re-syncs: the source in the high bits, the provider's id below. */
    private fun stableId(sourceId: Long, providerId: String): Long =
        (sourceId shl 40) + ((providerId.toLongOrNull() ?: providerId.hashCode().toLong()) and 0xFF_FFFF_FFFFL)

    fun observeChannels(sourceId: Long?) = channelDao.observe(sourceId)

    fun observeChannelsIn(categoryIds: List<String>) = channelDao.observeIn(categoryIds)

    fun observeFavouriteChannels() = channelDao.observeFavourites()

    fun searchChannels(query: String) = channelDao.search(query)

    fun observeChannelsInIncludingHidden(sourceId: Long?, categoryIds: List<String>) =
        channelDao.observeInIncludingHidden(sourceId, categoryIds)

    fun searchChannelsIncludingHidden(query: String) = channelDao.searchIncludingHidden(query)

    suspend fun setChannelHidden(id: Long, hidden: Boolean) = channelDao.setHidden(id, hidden)

    /** A category id picks that category; an empty one lists every movie. */
    fun observeMovies(categoryId: String) = movieDao.observe(categoryId.ifEmpty { null })

    fun searchMovies(query: String) = movieDao.search(query)

    /**
     * As with observeMovies, an empty category id lists every series.
     */
    fun observeSeries(categoryId: String) = seriesDao.observe(categoryId.ifEmpty { null })

    fun searchSeries(query: String) = seriesDao.search(query)

    /** The URL to play a channel at: a portal's channel gets a fresh link. */
    suspend fun playableUrl(channel: Channel, source: Source?): String =
        if (source?.kind == SourceKind.STALKER && channel.cmd != null) stalkerClient.createLink(source, channel.cmd) else channel.streamUrl

    /** The quality variants of a movie (the movie among them), best first. */
    suspend fun movieVariants(movie: Movie): List<MovieVariant> =
        collapseMovieVariants(movieDao.all()).first { group -> group.variants.any { it.movie.id == movie.id } }.variants

    /** Movies sharing cast, director or genre with [movie] (not its variants): by score, then source, then rating. */
    suspend fun moreLikeThis(movie: Movie, limit: Int = 20): List<Movie> {
        // Genres and cast become lowercase name sets, so comparisons ignore case and spacing.
        val genres = names(movie.genre)
        val cast = names(movie.castActors)
        // The movie's own quality variants are excluded, so other copies of the same film aren't
        // suggested.
        val own = movieVariants(movie).map { it.movie.id }.toSet()
        // Candidates come from each cast member (up to 50 each), from the director (up to 50), and
        // from every genre shelf whose lowercased name is one of the movie's genres.
        val candidates = cast.flatMap { moviesWithActorLookup(it, 50) } + moviesByDirectorLookup(movie.director.orEmpty(), 50) +
            moviesByGenreLookup(Int.MAX_VALUE, Int.MAX_VALUE).filter { it.genre.lowercase() in genres }.flatMap { it.items }
        // The score is 2 per shared genre, plus 1 per shared actor, plus 1.5 for the same director
        // ignoring case. For example, one genre, two actors and the director give 2 + 2 + 1.5 =
        // 5.5.
        return candidates.distinctBy { it.id }.filter { it.id !in own }
            .map { it to shared(genres, cast, it.genre, it.castActors) + if (it.director.equals(movie.director, true)) 1.5 else 0.0 }
            .sortedWith(MoreLikeThisRatingComparator(MoreLikeThisSourceIdComparator(MoreLikeThisScoreComparator(), movie)))
            .take(limit).map { it.first }
    }

    /** Series sharing cast or genre with [series]: by score, then source, then rating. */
    suspend fun moreLikeThis(series: Series, limit: Int = 20): List<Series> {
        val genres = names(series.genre)
        val cast = names(series.castActors)
        // Series have no director term in their score, and only the series itself is excluded, by
        // id.
        val candidates = cast.flatMap { CatalogRepositorySeriesWithActor(it, this, 50)() } +
            CatalogRepositorySeriesByGenre(this, Int.MAX_VALUE, Int.MAX_VALUE)().filter { it.genre.lowercase() in genres }.flatMap { it.items }
        return candidates.distinctBy { it.id }.filter { it.id != series.id }
            .map { it to shared(genres, cast, it.genre, it.castActors) }
            .sortedWith(MoreLikeThisSeriesRatingComparator(MoreLikeThisSeriesSourceIdComparator(MoreLikeThisSeriesScoreComparator(), series)))
            .take(limit).map { it.first }
    }

    /** Movies sharing genres or cast with what was watched: by how many, then rating, then the newest. */
    fun recommendFrom(watched: List<Movie>, all: List<Movie>, limit: Int = 20): List<Movie> {
        // The genres and cast of all watched movies form one pool. Each candidate counts how many
        // of its names are in the pool, with genres and actors weighted equally, and a count of 0
        // drops it. For example, "Drama" plus one watched actor counts 2.
        val signals = watched.flatMap { names(it.genre) + names(it.castActors) }.toSet()
        val seen = watched.map { it.id }.toSet()
        return all.filter { it.id !in seen }
            .map { it to (names(it.genre) + names(it.castActors)).count { s -> s in signals } }
            .filter { it.second > 0 }
            .sortedWith(RecommendFromAddedComparator(RecommendFromRatingComparator(RecommendFromCountComparator())))
            .take(limit).map { it.first }
    }

    fun seriesByGenreFrom(all: List<Series>, maxGenres: Int, perGenre: Int) = CatalogRepositorySeriesByGenreFrom(this, all, maxGenres, perGenre)()

    suspend fun titlesWithPerson(name: String): List<PersonTitle> = collectTitlesWithPerson(name, 50)

    /**
     * For example, " Action, drama ,," gives {"action", "drama"}, and null gives an empty set.
     */
    private fun names(list: String?) = list?.split(',')?.map { it.trim().lowercase() }?.filter { it.isNotEmpty() }?.toSet().orEmpty()

    private fun shared(genres: Set<String>, cast: Set<String>, genre: String?, castActors: String?) =
        2.0 * names(genre).count { it in genres } + names(castActors).count { it in cast }

    suspend fun recordSourceOptions(channel: Channel): List<Channel> =
        CatalogRepositoryRecordSourceOptions(channel, this)()

    /** Shelves by genre, largest first; an item of several genres ("Action, Drama") sits on each. */
    fun <T> groupByGenre(items: List<T>, genreOf: (T) -> String?, maxGenres: Int, perGenre: Int): List<GenreGroup<T>> {
        val byGenre = LinkedHashMap<String, MutableList<T>>()
        for (item in items) {
            // Genres are split on comma, slash or bar, so "Action/Drama" puts an item on both
            // shelves. Case is kept, so "Drama" and "drama" are different shelves. An item with no
            // genre goes on no shelf.
            genreOf(item)?.split(',', '/', '|')?.map { it.trim() }?.filter { it.isNotEmpty() }
                ?.forEach { byGenre.getOrPut(it) { mutableListOf() }.add(item) }
        }
        // maxGenres caps the number of shelves and perGenre the items on each shelf; the map keeps
        // first-seen order.
        return byGenre.entries.sortedWith(GroupByGenreComparator<T>())
            .take(maxGenres)
            .map { GenreGroup(it.key, it.value.take(perGenre)) }
    }
}
