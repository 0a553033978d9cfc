package app.opentv.ui.vod

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.ui.TitledScreen
import app.opentv.data.model.Series
import app.opentv.ui.VodViewModel

@Composable
fun SeriesDetailScreen(seriesId: Long, onPlay: (String, String, String) -> Unit, onSeriesClick: (Series) -> Unit, onPersonClick: (String) -> Unit, vodViewModel: VodViewModel) {
    TitledScreen(stringResource(R.string.vod_detail_loading), {}) {}
}
