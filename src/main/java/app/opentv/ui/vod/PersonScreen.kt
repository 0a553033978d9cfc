/*
 * Lists every movie and series the catalog returns for a named person, each shown as a button that
 * opens it. The list loads through produceState and reloads when the name changes.
 */
package app.opentv.ui.vod

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.data.model.Movie
import app.opentv.data.model.Series
import app.opentv.data.parser.getDisplayTitle
import app.opentv.data.repo.PersonTitle
import app.opentv.ui.TitledScreen
import app.opentv.ui.VodViewModel

/**
 * A null titles value means the list is still loading and nothing is drawn; an empty list shows
 * the empty notice.
 */
@Composable
fun PersonScreen(name: String, onMovieClick: (Movie) -> Unit, onSeriesClick: (Series) -> Unit, onBack: () -> Unit, vodViewModel: VodViewModel) {
    val titles = produceState<List<PersonTitle>?>(null, name) { value = vodViewModel.graph.catalogRepository.titlesWithPerson(name) }.value
    TitledScreen(stringResource(R.string.vod_person_title, name), onBack) {
        // isEmpty() == true evaluates to false for null, which keeps the notice hidden during
        // loading.
        if (titles?.isEmpty() == true) Text(stringResource(R.string.vod_person_empty))
        LazyColumn {
            items(titles.orEmpty()) { title ->
                when (title) {
                    is PersonTitle.MovieItem -> TextButton({ onMovieClick(title.movie) }) { Text(title.movie.getDisplayTitle()) }
                    is PersonTitle.SeriesItem -> TextButton({ onSeriesClick(title.series) }) { Text(title.series.name) }
                }
            }
        }
    }
}
