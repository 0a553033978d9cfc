/*
 * Opens the player for the channel named in the route arguments and pops back on exit.
 */
package app.opentv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.opentv.ui.player.PlayerScreen

class PlayerRouteContent(private val navController: NavHostController) {

    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Missing arguments or non-numeric text give null, so "42" yields 42L but "abc" yields
        // null.
        val id = entry.arguments?.getString("channelId")?.toLongOrNull()
        PlayerScreen(channelId = id, onNavigateBack = { navController.popBackStack() })
    }
}
