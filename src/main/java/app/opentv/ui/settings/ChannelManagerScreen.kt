package app.opentv.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.ui.TitledScreen
import app.opentv.ui.ChannelsViewModel

@Composable
fun ChannelManagerScreen(viewModel: ChannelsViewModel, onBack: () -> Unit) {
    TitledScreen(stringResource(R.string.channels_manager_title), onBack) {}
}
