/*
 * Hosts the search screen as a navigation destination and turns each kind of result into a route
 * on the shared controller. Channels open the live player, series open their detail page and
 * movies open the on-demand player.
 */
package app.opentv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.opentv.data.parser.getDisplayTitle
import app.opentv.data.remote.Http
import app.opentv.ui.channels.SearchScreen

class SearchDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SearchScreen(
            onChannelClick = { channel ->
                navController.navigate(Routes.player(channel.id))
            },
            onMovieClick = { movie ->
                navController.navigate(Routes.vodPlayer(
                    id = "movie:${movie.id}",
                    streamUrl = movie.streamUrl,
                    title = movie.getDisplayTitle(),
                    userAgent = Http.DEFAULT_USER_AGENT,
                ))
            },
            onSeriesClick = { series ->
                navController.navigate(Routes.seriesDetail(series.id))
            },
            onBack = { navController.popBackStack() },
        )
    }
}
