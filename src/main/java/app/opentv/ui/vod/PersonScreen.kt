package app.opentv.ui.vod

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.ui.TitledScreen
import app.opentv.data.model.Movie
import app.opentv.data.model.Series
import app.opentv.ui.VodViewModel

@Composable
fun PersonScreen(name: String, onMovieClick: (Movie) -> Unit, onSeriesClick: (Series) -> Unit, onBack: () -> Unit, vodViewModel: VodViewModel) {
    TitledScreen(stringResource(R.string.vod_person_title), onBack) {}
}
