/*
 * Adds a tie-break by addedMillis behind another comparator of movie-count pairs. The wrapped
 * result is returned unless it is 0.
 */
package app.opentv.data.repo

import app.opentv.data.model.Movie
import kotlin.Pair
import kotlin.comparisons.compareValues

/** Tie-break after [baseComparator]: most recently added first. */
internal class RecommendFromAddedComparator(
    private val baseComparator: Comparator<Pair<Movie, Int>?>
) : Comparator<Pair<Movie, Int>?> {
    override fun compare(
        a: Pair<Movie, Int>?,
        b: Pair<Movie, Int>?
    ): Int {
        val previousCompare = baseComparator.compare(a, b)
        if (previousCompare != 0) return previousCompare

        // The arguments are swapped so that the larger addedMillis sorts first. A null pair throws
        // NullPointerException.
        return compareValues(
            b!!.first.addedMillis,
            a!!.first.addedMillis
        )
    }
}
