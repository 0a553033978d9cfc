/*
 * Loads a movie by id, then draws a header and a series of shelves in one lazy column. Until the
 * movie arrives, the function returns early with a loading text. After that, the variants, similar
 * titles and addon streams each load in their own produceState, start empty, and restart when the
 * movie changes. Empty shelves draw nothing, and the quality shelf needs more than one variant.
 * people splits comma-separated name strings for the cast and director shelves.
 */
package app.opentv.ui.vod

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.opentv.R
import app.opentv.data.model.Movie
import app.opentv.data.model.StremioStream
import app.opentv.data.parser.getDisplayTitle
import app.opentv.data.repo.MovieVariant
import app.opentv.ui.VodViewModel

/** A movie: its details, quality variants, cast and director, addon streams and more like it. */
@Composable
fun MovieDetailScreen(
    movieId: Long,
    onPlayMovie: (Movie) -> Unit,
    onPlayStream: (String, String, String) -> Unit,
    onMovieClick: (Movie) -> Unit,
    onPersonClick: (String) -> Unit,
    vodViewModel: VodViewModel,
) {
    val catalog = vodViewModel.graph.catalogRepository
    // Keyed on movieId, so a new id starts a new lookup. While the value is null, the early return
    // skips the rest of the function, including the other produceState calls.
    val movie = produceState<Movie?>(null, movieId) { value = catalog.movieDao.byId(movieId) }.value
        ?: return Text(stringResource(R.string.vod_detail_loading))
    val variants by produceState(emptyList<MovieVariant>(), movie) { value = catalog.movieVariants(movie) }
    val similar by produceState(emptyList<Movie>(), movie) { value = catalog.moreLikeThis(movie) }
    val streams by produceState(emptyList<StremioStream>(), movie) { value = vodViewModel.addonStreams(movie) }
    val title = movie.getDisplayTitle()
    val context = LocalContext.current
    LazyColumn(Modifier.fillMaxSize().padding(24.dp)) {
        item {
            DetailHeader(title, movie.year, movie.genre, movie.rating, movie.plot, movie.isFavourite, {
                Button({ onPlayMovie(movie) }) { Text(stringResource(R.string.vod_watch_now)) }
            }) { catalog.movieDao.setFavourite(movie.id, it) }
        }
        // Skipped when there are zero variants or only one.
        if (variants.size > 1) shelf(context.getString(R.string.player_quality), variants, { it.movie.name }) { onPlayMovie(it.movie) }
        shelf(context.getString(R.string.vod_cast), people(movie.castActors), { it }, onPersonClick)
        shelf(context.getString(R.string.vod_director), people(movie.director), { it }, onPersonClick)
        shelf(context.getString(R.string.vod_addon_sources), streams, { "${it.name} ${it.title.orEmpty()}" }) {
            // The playback key is "movie:" followed by the database id, for example movie:17.
            onPlayStream("movie:${movie.id}", it.url!!, title)
        }
        shelf(context.getString(R.string.vod_more_like_this), similar, { it.getDisplayTitle() }, onMovieClick)
    }
}

/**
 * Splits on commas, trims each part and drops the blank ones: people("A, B,, C ") gives [A, B, C],
 * and null gives an empty list.
 */
internal fun people(list: String?) = list?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
