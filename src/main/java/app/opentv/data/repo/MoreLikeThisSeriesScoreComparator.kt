/*
 * Sorts scored series pairs by Double score, descending, by passing b before a to compareValues. A
 * null pair throws NullPointerException.
 */
package app.opentv.data.repo

import app.opentv.data.model.Series
import kotlin.Pair
import kotlin.comparisons.compareValues

/** Orders scored series by score, highest first. */
internal class MoreLikeThisSeriesScoreComparator : Comparator<Pair<Series, Double>?> {
    override fun compare(
        a: Pair<Series, Double>?,
        b: Pair<Series, Double>?
    ): Int = compareValues(
        b!!.second,
        a!!.second
    )
}
