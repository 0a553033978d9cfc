/*
 * Displays the parental controls screen for its destination; going back calls popBackStack,
 * returning to whichever entry sits below this one on the stack.
 */
package app.opentv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.opentv.ui.settings.ParentalControlsScreen

class ParentalControlsRouteContent(private val navController: NavHostController) {

    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        ParentalControlsScreen(onNavigateBack = { navController.popBackStack() })
    }
}
