package app.opentv.data.repo

import app.opentv.data.model.Movie

import kotlin.comparisons.compareValues

/** Lists the best-rated films first, unrated ones at the bottom. */
internal class TitlesWithPersonRatingComparator : Comparator<Movie> {
    /**
     * The arguments are swapped for descending order, and a missing rating counts as -1.0.
     */
    override fun compare(a: Movie, b: Movie): Int =
        compareValues(b.rating ?: -1.0, a.rating ?: -1.0)
}
