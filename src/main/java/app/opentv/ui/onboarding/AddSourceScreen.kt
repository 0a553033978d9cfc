package app.opentv.ui.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.ui.TitledScreen
import app.opentv.ui.SourcesViewModel

@Composable
fun AddSourceScreen(sourcesViewModel: SourcesViewModel, onSourceSaved: () -> Unit) {
    TitledScreen(stringResource(R.string.onboarding_add_provider_title), {}) {}
}
