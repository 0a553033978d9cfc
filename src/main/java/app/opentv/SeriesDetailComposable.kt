/*
 * Navigation-destination content that parses a series id from the back-stack entry and turns the
 * detail screen's play, series and person callbacks into navigation calls.
 */
package app.opentv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.opentv.data.remote.Http
import app.opentv.ui.VodViewModel
import app.opentv.ui.vod.SeriesDetailScreen

class SeriesDetailComposable(private val navController: NavHostController, private val vodViewModel: VodViewModel) : @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) {
    @Composable override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // If "seriesId" is absent or not a Long, the invocation returns early and the destination
        // stays empty.
        val seriesId = entry.arguments?.getString("seriesId")?.toLongOrNull() ?: return@invoke
        // onPlay passes the screen's item key through unchanged and adds the default user agent.
        SeriesDetailScreen(seriesId, onPlay = { itemKey, streamUrl, title -> navController.navigate(Routes.vodPlayer(itemKey, streamUrl, title, Http.DEFAULT_USER_AGENT)) }, onSeriesClick = { navController.navigate(Routes.seriesDetail(it.id)) }, onPersonClick = { navController.navigate(Routes.person(it)) }, vodViewModel = vodViewModel)
    }
}
