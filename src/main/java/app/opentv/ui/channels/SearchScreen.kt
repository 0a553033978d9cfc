package app.opentv.ui.channels

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.ui.TitledScreen
import app.opentv.data.model.Channel
import app.opentv.data.model.Movie
import app.opentv.data.model.Series

@Composable
fun SearchScreen(onChannelClick: (Channel) -> Unit, onMovieClick: (Movie) -> Unit, onSeriesClick: (Series) -> Unit, onBack: () -> Unit) {
    TitledScreen(stringResource(R.string.nav_search), onBack) {}
}
