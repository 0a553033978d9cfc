/*
 * Adds a tie-break behind another comparator of scored movie pairs, used only when it returns 0.
 * The tie-break favours entries whose sourceId matches the reference movie.
 */
package app.opentv.data.repo

import app.opentv.data.model.Movie
import kotlin.Pair
import kotlin.comparisons.compareValues

/** Tie-break after [baseComparator]: movies from the same source as [movie] come first. */
internal class MoreLikeThisSourceIdComparator(
    private val baseComparator: Comparator<Pair<Movie, Double>?>,
    private val movie: Movie
) : Comparator<Pair<Movie, Double>?> {
    override fun compare(
        a: Pair<Movie, Double>?,
        b: Pair<Movie, Double>?
    ): Int {
        var previousCompare = baseComparator.compare(a, b)
        if (previousCompare == 0) {
            // Booleans order false before true, so swapping the arguments puts matches first. If a
            // matches and b does not, compareValues(false, true) < 0 and a sorts ahead.
            previousCompare = compareValues(
                b!!.first.sourceId == movie.sourceId,
                a!!.first.sourceId == movie.sourceId
            )
        }
        return previousCompare
    }
}
