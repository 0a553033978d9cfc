/*
 * Navigation-destination content that shows a person screen from a URL-encoded name argument and
 * maps its callbacks to routes or a back-stack pop.
 */
package app.opentv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.opentv.ui.VodViewModel
import app.opentv.ui.vod.PersonScreen
import java.net.URLDecoder

class PersonComposable(private val navController: NavHostController, private val vodViewModel: VodViewModel) : @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) {
    @Composable override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Decoding turns "%20" or "+" into spaces; a missing argument gives an empty name and the
        // screen is still shown, unlike the id-based detail destinations.
        val name = entry.arguments?.getString("name")?.let { URLDecoder.decode(it, "UTF-8") } ?: ""
        PersonScreen(name, onMovieClick = { navController.navigate(Routes.movieDetail(it.id)) }, onSeriesClick = { navController.navigate(Routes.seriesDetail(it.id)) }, onBack = { navController.popBackStack() }, vodViewModel = vodViewModel)
    }
}
