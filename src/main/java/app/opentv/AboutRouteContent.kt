/*
 * Renders the about screen for a navigation destination; the operator invoke on
 * AnimatedContentScope lets a destination body call it like a function, and back pops the stack.
 */
package app.opentv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.opentv.ui.settings.AboutScreen

class AboutRouteContent(private val navController: NavHostController) {

    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        AboutScreen(onNavigateBack = { navController.popBackStack() })
    }
}
