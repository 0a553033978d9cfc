/*
 * Shows the providers list, pushing add-source on top to add a source and popping back to leave.
 */
package app.opentv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.opentv.ui.SourcesViewModel
import app.opentv.ui.settings.ProvidersScreen

/**
 * The caller supplies the view model, so the caller decides whether AddSourceRouteContent gets the
 * same instance.
 */
class ProvidersRouteContent(private val navController: NavHostController, private val sourcesViewModel: SourcesViewModel) {

    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        ProvidersScreen(onAddSource = { navController.navigate("add-source") }, onNavigateBack = { navController.popBackStack() }, sourcesViewModel = sourcesViewModel)
    }
}
