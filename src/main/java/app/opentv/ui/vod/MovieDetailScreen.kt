package app.opentv.ui.vod

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.ui.TitledScreen
import app.opentv.data.model.Movie
import app.opentv.ui.VodViewModel

@Composable
fun MovieDetailScreen(movieId: Long, onPlayMovie: (Movie) -> Unit, onPlayStream: (String, String, String) -> Unit, onMovieClick: (Movie) -> Unit, onPersonClick: (String) -> Unit, vodViewModel: VodViewModel) {
    TitledScreen(stringResource(R.string.vod_detail_loading), {}) {}
}
