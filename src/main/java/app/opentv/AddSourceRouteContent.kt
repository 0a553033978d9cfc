/*
 * Renders the add-source screen with the view model it was given, and leaves for home once that
 * screen reports a saved source.
 */
package app.opentv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.opentv.ui.SourcesViewModel
import app.opentv.ui.onboarding.AddSourceScreen

class AddSourceRouteContent(private val sourcesViewModel: SourcesViewModel, private val navController: NavHostController) {

    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Go home and drop the add-source screen from the back stack
        AddSourceScreen(sourcesViewModel = sourcesViewModel, onSourceSaved = { navController.navigate("home") { popUpTo("add-source") { inclusive = true } } })
    }
}
