package app.opentv.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.ui.TitledScreen

@Composable
fun PlayerScreen(channelId: Long?, onNavigateBack: () -> Unit) {
    TitledScreen(stringResource(R.string.player_none_available), onNavigateBack) {}
}
