/*
 * Two Compose tabs browse movies and shows. Each collects the view model's flows into state,
 * narrows the categories to the chosen source, and passes them to the private Browser, which draws
 * a fixed-width category rail beside a lazy list. Picking a rail entry writes that category's id
 * into the view model's category flow. The All entry writes an empty id, and only then do the home
 * shelves appear above the category's own rows. When the catalogue is empty, an Empty notice is
 * added whose button runs the VOD sync again.
 */
package app.opentv.ui.vod

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.opentv.R
import app.opentv.Routes
import app.opentv.data.model.Category
import app.opentv.data.parser.getDisplayTitle
import app.opentv.data.remote.Http
import app.opentv.ui.ActionButton
import app.opentv.ui.MovieCategoryFilter
import app.opentv.ui.SeriesCategoryFilter
import app.opentv.ui.VodViewModel
import app.opentv.ui.channels.RailEntry

/** The Movies tab: the categories of the chosen source, the home shelves, and the chosen category's movies. */
@Composable
fun MoviesTab(viewModel: VodViewModel, sourceId: Long?, nav: NavHostController) {
    val categories by viewModel.movieCategories.collectAsState(emptyList())
    val selected by viewModel.movieCategory.collectAsState()
    val movies by viewModel.movies.collectAsState()
    val feeds by viewModel.homeFeeds.collectAsState()
    val favourites by viewModel.favouriteMovies.collectAsState(emptyList())
    val recent by viewModel.continueWatching.collectAsState()
    // Starts at true, so the no-movies notice stays hidden until the flow reports that there are
    // none.
    val hasMovies by viewModel.hasMovies.collectAsState(true)
    val context = LocalContext.current
    // Shared click handler for every shelf and row that opens movie details. Continue Watching is
    // the exception: it plays directly instead.
    val open = { id: Long -> nav.navigate(Routes.movieDetail(id)) }
    // A new MovieCategoryFilter is built and called on each recomposition to narrow the categories
    // to sourceId. The select lambda writes straight into the view model's movieCategory flow.
    Browser(MovieCategoryFilter()(categories, sourceId), selected, { viewModel.movieCategory.value = it }) {
        if (!hasMovies) item { Empty(R.string.vod_no_movies, viewModel) }
        // Shelves appear only under All. With a category chosen, the list holds just that
        // category's movies.
        if (selected.isEmpty()) {
            shelf(context.getString(R.string.vod_continue_watching), recent, { it.title }) {
                // Resume entries go straight to the player with the stored key, URL and title, and
                // they send the default user agent.
                nav.navigate(Routes.vodPlayer(it.key, it.streamUrl, it.title, Http.DEFAULT_USER_AGENT))
            }
            shelf(context.getString(R.string.guide_favourites), favourites, { it.getDisplayTitle() }) { open(it.id) }
            shelf(context.getString(R.string.vod_recently_added), feeds.recentlyAdded, { it.getDisplayTitle() }) { open(it.id) }
            shelf(context.getString(R.string.vod_recommended), feeds.recommended, { it.getDisplayTitle() }) { open(it.id) }
            // One shelf per genre, in the order the home feed lists them.
            feeds.moviesByGenre.forEach { shelf(it.genre, it.items, { m -> m.getDisplayTitle() }) { m -> open(m.id) } }
        }
        // Rows are keyed by movie id, so Compose keeps each row's state when the list changes.
        items(movies, key = { it.id }) { TextButton({ open(it.id) }) { Text(it.getDisplayTitle()) } }
    }
}

/** The Shows tab: the categories of the chosen source, shows by genre, and the chosen category's shows. */
@Composable
fun ShowsTab(viewModel: VodViewModel, sourceId: Long?, nav: NavHostController) {
    val categories by viewModel.seriesCategories.collectAsState(emptyList())
    val selected by viewModel.seriesCategory.collectAsState()
    val series by viewModel.series.collectAsState()
    val feeds by viewModel.homeFeeds.collectAsState()
    val hasSeries by viewModel.hasSeries.collectAsState(true)
    val context = LocalContext.current
    val open = { id: Long -> nav.navigate(Routes.seriesDetail(id)) }
    Browser(SeriesCategoryFilter()(categories, sourceId), selected, { viewModel.seriesCategory.value = it }) {
        if (!hasSeries) item { Empty(R.string.vod_no_shows, viewModel) }
        if (selected.isEmpty()) {
            // Favourite shows are filtered from the series list already collected, so only shows
            // in that list can appear on this shelf.
            shelf(context.getString(R.string.guide_favourites), series.filter { it.isFavourite }, { it.name }) { open(it.id) }
            feeds.seriesByGenre.forEach { shelf(it.genre, it.items, { s -> s.name }) { s -> open(s.id) } }
        }
        items(series, key = { it.id }) { TextButton({ open(it.id) }) { Text(it.name) } }
    }
}

/**
 * Lays out a 180 dp category rail next to a content column. The first rail entry, All, selects the
 * empty id. An entry is highlighted when its id equals selected.
 */
@Composable
private fun Browser(categories: List<Category>, selected: String, onSelect: (String) -> Unit, content: LazyListScope.() -> Unit) {
    Row {
        LazyColumn(Modifier.width(180.dp)) {
            item { RailEntry(stringResource(R.string.vod_all), selected.isEmpty(), { onSelect("") }) }
            items(categories) { RailEntry(it.name, selected == it.id, { onSelect(it.id) }) }
        }
        // weight(1f) gives this column all of the width left after the rail.
        LazyColumn(Modifier.weight(1f), content = content)
    }
}

/**
 * Shows a message and a retry button that asks the view model to sync VOD again. It is added as a
 * list item, so it scrolls with the shelves.
 */
@Composable
private fun Empty(text: Int, viewModel: VodViewModel) {
    Text(stringResource(text))
    ActionButton(R.string.common_try_again) { viewModel.syncVod() }
}
