/*
 * Shows the app settings screen for a destination whose content block calls this object as a
 * function; its back action pops the current entry off the stack.
 */
package app.opentv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.opentv.ui.settings.AppSettingsScreen

class AppSettingsRouteContent(private val navController: NavHostController) {

    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        AppSettingsScreen(onNavigateBack = { navController.popBackStack() })
    }
}
