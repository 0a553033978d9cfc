package app.opentv.ui.vod

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.opentv.R
import app.opentv.data.model.Series
import app.opentv.data.remote.XtreamApi
import app.opentv.ui.VodViewModel
import kotlinx.coroutines.launch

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
    val series = produceState<Series?>(null, seriesId) { value = graph.catalogRepository.seriesDao.byId(seriesId) }.value
        ?: return Text(stringResource(R.string.vod_detail_loading))
    val episodes by produceState<List<XtreamApi.Episode>?>(null, series) {
        value = runCatching { graph.xtreamApi.episodes(graph.sourceRepository.byId(series.sourceId)!!, series.seriesId) }.getOrDefault(emptyList())
    }
    val related by produceState(emptyList<Series>(), series) { value = graph.catalogRepository.moreLikeThis(series) }
    var favourite by remember(series) { mutableStateOf(series.isFavourite) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    LazyColumn(Modifier.fillMaxSize().padding(24.dp)) {
        item {
            Text(series.name, style = MaterialTheme.typography.headlineSmall)
            Text(listOfNotNull(series.year, series.genre, series.rating?.let { "★ $it" }).joinToString(" · "))
            series.plot?.let { Text(it) }
            TextButton({
                favourite = !favourite
                scope.launch { graph.catalogRepository.seriesDao.setFavourite(series.id, favourite) }
            }) { Text(stringResource(if (favourite) R.string.common_remove_favourite else R.string.common_favourite)) }
            if (episodes == null) Text(stringResource(R.string.vod_loading_episodes))
        }
        shelf(context.getString(R.string.vod_cast), people(series.castActors), { it }, onPersonClick)
        episodes.orEmpty().groupBy { it.season }.forEach { (season, list) ->
            shelf(context.getString(R.string.vod_season, season), list, { "${it.number}. ${it.title}" }) {
                onPlay("episode:${it.id}", it.streamUrl, "${series.name} S${it.season}E${it.number} ${it.title}")
            }
        }
        shelf(context.getString(R.string.vod_more_like_this), related, { it.name }, onSeriesClick)
    }
}
