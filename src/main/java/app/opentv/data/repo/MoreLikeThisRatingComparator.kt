/*
 * Adds a rating tie-break behind another comparator of scored movie pairs. The rating is only
 * consulted when that comparator returns 0.
 */
package app.opentv.data.repo

import app.opentv.data.model.Movie
import kotlin.Pair
import kotlin.comparisons.compareValues

/** Tie-break after [baseComparator]: higher rating first, unrated counted as -1. */
internal class MoreLikeThisRatingComparator(
    private val baseComparator: Comparator<Pair<Movie, Double>?>
) : Comparator<Pair<Movie, Double>?> {
    override fun compare(
        a: Pair<Movie, Double>?,
        b: Pair<Movie, Double>?
    ): Int {
        var previousCompare = baseComparator.compare(a, b)
        if (previousCompare == 0) {
            // The arguments are swapped to get descending order. For example, 7.5 against an
            // unrated movie gives compareValues(-1.0, 7.5) < 0, so the rated movie goes first.
            previousCompare = compareValues(
                b!!.first.rating ?: -1.0,
                a!!.first.rating ?: -1.0
            )
        }
        return previousCompare
    }
}
