/*
 * Connects the settings hub screen to navigation: each menu callback navigates to a fixed route
 * string, and back pops the current entry from the stack.
 */
package app.opentv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.opentv.ui.settings.SettingsHubScreen

class SettingsHubDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // These routes are plain literals rather than Routes helpers, so each must match exactly
        // the name its destination is registered under in the graph. NavController.navigate throws
        // for a route it does not know.
        SettingsHubScreen(
            onProvidersClick = { navController.navigate("providers") },
            onAddonsClick = { navController.navigate("addons") },
            onEpgSettingsClick = { navController.navigate("epg-settings") },
            onChannelsClick = { navController.navigate("channels") },
            onWebManagerClick = { navController.navigate("web-manager") },
            onAppSettingsClick = { navController.navigate("app-settings") },
            onParentalClick = { navController.navigate("parental") },
            onSyncClick = { navController.navigate("sync") },
            onRecordingSettingsClick = { navController.navigate("recording-settings") },
            onAboutClick = { navController.navigate("about") },
            onBack = { navController.popBackStack() },
        )
    }
}
