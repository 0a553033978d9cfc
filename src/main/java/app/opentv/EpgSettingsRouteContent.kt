/*
 * Shows EpgSettingsScreen for its route and wires that screen's back action to popping the top
 * entry off the navigation back stack.
 */
package app.opentv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.opentv.ui.settings.EpgSettingsScreen

class EpgSettingsRouteContent(private val navController: NavHostController) {

    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        EpgSettingsScreen(onNavigateBack = { navController.popBackStack() })
    }
}
