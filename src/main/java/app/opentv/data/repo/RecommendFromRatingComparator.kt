/*
 * Adds a rating tie-break behind another comparator of movie-count pairs. The rating is only
 * consulted when that comparator returns 0.
 */
package app.opentv.data.repo

import app.opentv.data.model.Movie
import kotlin.comparisons.compareValues

/** Tie-break after [baseComparator]: higher rating first, unrated counted as -1. */
internal class RecommendFromRatingComparator(
    private val baseComparator: Comparator<Pair<Movie, Int>?>
) : Comparator<Pair<Movie, Int>?> {
    override fun compare(
        a: Pair<Movie, Int>?,
        b: Pair<Movie, Int>?
    ): Int {
        var previousCompare = baseComparator.compare(a, b)
        if (previousCompare == 0) {
            // The arguments are swapped to get descending order, and an unrated movie counts as
            // -1.0. For example, 6.0 against an unrated movie gives compareValues(-1.0, 6.0) < 0,
            // so the rated movie goes first.
            previousCompare = compareValues(
                b!!.first.rating ?: -1.0,
                a!!.first.rating ?: -1.0
            )
        }
        return previousCompare
    }
}
