package app.opentv.ui.vod

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.ui.TitledScreen
import androidx.navigation.NavBackStackEntry

@Composable
fun VodPlayerScreen(entry: NavBackStackEntry, onBack: () -> Unit) {
    TitledScreen(stringResource(R.string.player_none_available), onBack) {}
}
