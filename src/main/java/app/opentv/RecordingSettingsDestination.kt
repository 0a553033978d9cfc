/*
 * Binds the recording settings screen into the navigation graph, so its back action pops the
 * current entry off the controller's shared back stack.
 */
package app.opentv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.opentv.ui.settings.RecordingSettingsScreen

class RecordingSettingsDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        RecordingSettingsScreen(
            onBack = { navController.popBackStack() },
        )
    }
}
