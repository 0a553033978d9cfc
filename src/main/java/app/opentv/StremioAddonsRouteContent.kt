/*
 * Shows StremioAddonsScreen for its destination with back mapped to popBackStack, so leaving it
 * returns to the entry beneath it on the stack.
 */
package app.opentv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.opentv.ui.settings.StremioAddonsScreen

class StremioAddonsRouteContent(private val navController: NavHostController) {

    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        StremioAddonsScreen(onNavigateBack = { navController.popBackStack() })
    }
}
