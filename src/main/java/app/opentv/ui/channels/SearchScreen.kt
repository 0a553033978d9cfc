/*
 * Runs one search over channels, movies and shows from a single query held in VodViewModel, and
 * shows the results as three shelves. Both ViewModels come from the activity, so the query and the
 * results are shared with the other screens that use them.
 */
package app.opentv.ui.channels

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.opentv.R
import app.opentv.data.model.Channel
import app.opentv.data.model.Movie
import app.opentv.data.model.Series
import app.opentv.data.model.getShownName
import app.opentv.data.parser.getDisplayTitle
import app.opentv.ui.ChannelSearchCollector
import app.opentv.ui.ChannelsViewModel
import app.opentv.ui.TitledScreen
import app.opentv.ui.TrimmedSearchQueryFlow
import app.opentv.ui.VodViewModel
import app.opentv.ui.vod.shelf
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow

/** Finds channels (with what is on now), movies and shows by name, from two characters on. */
@OptIn(ExperimentalCoroutinesApi::class)
@Composable
fun SearchScreen(onChannelClick: (Channel) -> Unit, onMovieClick: (Movie) -> Unit, onSeriesClick: (Series) -> Unit, onBack: () -> Unit) {
    val context = LocalContext.current
    // This cast requires the screen to be hosted in a ComponentActivity; the ViewModels are then
    // scoped to that activity.
    val activity = context as ComponentActivity
    val channelsViewModel: ChannelsViewModel = viewModel(activity)
    val vodViewModel: VodViewModel = viewModel(activity)
    val query by vodViewModel.query.collectAsState()
    // Built once per screen and following the shared query; flatMapLatest drops a channel search
    // that is still running when the query changes.
    val channels by remember {
        TrimmedSearchQueryFlow(vodViewModel.query).flatMapLatest { flow { ChannelSearchCollector(channelsViewModel)(this, it) } }
    }.collectAsState(emptyList())
    val movies by vodViewModel.foundMovies.collectAsState()
    val series by vodViewModel.foundSeries.collectAsState()
    TitledScreen(stringResource(R.string.nav_search), onBack) {
        OutlinedTextField(
            query, { vodViewModel.query.value = it }, Modifier.fillMaxWidth(), singleLine = true,
            label = { Text(stringResource(R.string.search_type_name)) },
        )
        when {
            // The cases are tried in order: with fewer than two characters after trimming, such as
            // " a ", only the keep-typing hint shows, even when a list is not empty.
            query.trim().length < 2 -> Text(stringResource(R.string.common_keep_typing))
            channels.isEmpty() && movies.isEmpty() && series.isEmpty() -> Text(stringResource(R.string.search_no_results))
        }
        LazyColumn {
            // A channel entry shows its name and, when known, the title of the programme on now.
            shelf(context.getString(R.string.nav_live_tv), channels, { "${it.channel.getShownName()}  ${it.now?.title.orEmpty()}" }) { onChannelClick(it.channel) }
            shelf(context.getString(R.string.nav_movies), movies, { it.getDisplayTitle() }, onMovieClick)
            shelf(context.getString(R.string.nav_shows), series, { it.name }, onSeriesClick)
        }
    }
}
