/*
 * Holds either a movie or a series, so titlesWithPerson can list both together.
 */
package app.opentv.data.repo

import app.opentv.data.model.Movie
import app.opentv.data.model.Series

sealed class PersonTitle {
    data class MovieItem(val movie: Movie) : PersonTitle()
    data class SeriesItem(val series: Series) : PersonTitle()
}
