/*
 * Loads a series by id, then shows its header and cast, one shelf per season of episodes fetched
 * through the Xtream API, and related series. Episodes start as null, which shows a loading line.
 * Any failure, including a missing source, becomes an empty list, which hides the season shelves.
 */
package app.opentv.ui.vod

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.opentv.R
import app.opentv.data.model.Series
import app.opentv.data.remote.XtreamApi
import app.opentv.ui.VodViewModel

/** A show: its details and cast, its seasons and episodes from the provider, and related shows. */
@Composable
fun SeriesDetailScreen(
    seriesId: Long,
    onPlay: (String, String, String) -> Unit,
    onSeriesClick: (Series) -> Unit,
    onPersonClick: (String) -> Unit,
    vodViewModel: VodViewModel,
) {
    val graph = vodViewModel.graph
    // While the series is null, the early return keeps the rest of the function from running.
    val series = produceState<Series?>(null, seriesId) { value = graph.catalogRepository.seriesDao.byId(seriesId) }.value
        ?: return Text(stringResource(R.string.vod_detail_loading))
    val episodes by produceState<List<XtreamApi.Episode>?>(null, series) {
        // The !! makes a missing source throw inside runCatching, so that case ends as an empty
        // list, the same as any other exception from the fetch.
        value = runCatching { graph.xtreamApi.episodes(graph.sourceRepository.byId(series.sourceId)!!, series.seriesId) }.getOrDefault(emptyList())
    }
    val related by produceState(emptyList<Series>(), series) { value = graph.catalogRepository.moreLikeThis(series) }
    val context = LocalContext.current
    LazyColumn(Modifier.fillMaxSize().padding(24.dp)) {
        item {
            DetailHeader(series.name, series.year, series.genre, series.rating, series.plot, series.isFavourite) {
                graph.catalogRepository.seriesDao.setFavourite(series.id, it)
            }
            if (episodes == null) Text(stringResource(R.string.vod_loading_episodes))
        }
        shelf(context.getString(R.string.vod_cast), people(series.castActors), { it }, onPersonClick)
        // groupBy keeps seasons in the order they first appear in the returned list, and keeps
        // episodes in their original order within each season.
        episodes.orEmpty().groupBy { it.season }.forEach { (season, list) ->
            shelf(context.getString(R.string.vod_season, season), list, { "${it.number}. ${it.title}" }) {
                // The key uses the episode's id, for example episode:88. The title has no
                // zero-padding, for example "Name S1E3 Pilot".
                onPlay("episode:${it.id}", it.streamUrl, "${series.name} S${it.season}E${it.number} ${it.title}")
            }
        }
        shelf(context.getString(R.string.vod_more_like_this), related, { it.name }, onSeriesClick)
    }
}
