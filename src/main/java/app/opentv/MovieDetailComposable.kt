/*
 * Navigation-destination content that reads a movie id from the back-stack entry and wires each
 * detail-screen callback to a route on the shared controller.
 */
package app.opentv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.opentv.data.parser.getDisplayTitle
import app.opentv.data.remote.Http
import app.opentv.ui.VodViewModel
import app.opentv.ui.vod.MovieDetailScreen

class MovieDetailComposable(private val navController: NavHostController, private val vodViewModel: VodViewModel) : @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) {
    @Composable override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing or non-numeric id, such as "abc", makes toLongOrNull give null, so nothing is
        // drawn; "42" gives 42L.
        val movieId = entry.arguments?.getString("movieId")?.toLongOrNull() ?: return@invoke
        // A played movie gets the item key "movie:<id>", for example "movie:7"; both player routes
        // here carry the default user agent.
        MovieDetailScreen(movieId, onPlayMovie = { movie -> navController.navigate(Routes.vodPlayer("movie:${movie.id}", movie.streamUrl, movie.getDisplayTitle(), Http.DEFAULT_USER_AGENT)) }, onPlayStream = { itemKey, streamUrl, title -> navController.navigate(Routes.vodPlayer(itemKey, streamUrl, title, Http.DEFAULT_USER_AGENT)) }, onMovieClick = { navController.navigate(Routes.movieDetail(it.id)) }, onPersonClick = { navController.navigate(Routes.person(it)) }, vodViewModel = vodViewModel)
    }
}
