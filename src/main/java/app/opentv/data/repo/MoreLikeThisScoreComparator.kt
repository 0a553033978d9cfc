/*
 * Sorts scored movie pairs by Double score, descending, by passing b before a to compareValues. A
 * null pair throws NullPointerException.
 */
package app.opentv.data.repo

import app.opentv.data.model.Movie
import kotlin.Pair
import kotlin.comparisons.compareValues

/** Orders scored movies by score, highest first. */
internal class MoreLikeThisScoreComparator : Comparator<Pair<Movie, Double>?> {
    override fun compare(
        a: Pair<Movie, Double>?,
        b: Pair<Movie, Double>?
    ): Int = compareValues(
        b!!.second,
        a!!.second
    )
}
