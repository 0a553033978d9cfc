package app.opentv.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.ui.TitledScreen
import app.opentv.ui.SourcesViewModel

@Composable
fun ProvidersScreen(onAddSource: () -> Unit, onNavigateBack: () -> Unit, sourcesViewModel: SourcesViewModel) {
    TitledScreen(stringResource(R.string.settings_providers_title), onNavigateBack) {}
}
