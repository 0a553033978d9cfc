/*
 * Adds a tie-break behind another comparator of scored series pairs, used only when it returns 0.
 * The tie-break favours entries whose sourceId matches the reference series.
 */
package app.opentv.data.repo

import app.opentv.data.model.Series
import kotlin.Pair
import kotlin.comparisons.compareValues

/** Tie-break after [baseComparator]: series from the same source as [series] come first. */
internal class MoreLikeThisSeriesSourceIdComparator(
    private val baseComparator: Comparator<Pair<Series, Double>?>,
    private val series: Series
) : Comparator<Pair<Series, Double>?> {
    override fun compare(
        a: Pair<Series, Double>?,
        b: Pair<Series, Double>?
    ): Int {
        var previousCompare = baseComparator.compare(a, b)
        if (previousCompare == 0) {
            // Booleans order false before true, so swapping the arguments puts matches first. If a
            // matches and b does not, compareValues(false, true) < 0 and a sorts ahead.
            previousCompare = compareValues(
                b!!.first.sourceId == series.sourceId,
                a!!.first.sourceId == series.sourceId
            )
        }
        return previousCompare
    }
}
