package app.opentv.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.ui.TitledScreen

@Composable
fun EpgSettingsScreen(onNavigateBack: () -> Unit) {
    TitledScreen(stringResource(R.string.settings_guide_title), onNavigateBack) {}
}
