package app.opentv.data.repo

import app.opentv.data.model.Movie
import kotlin.Pair
import kotlin.comparisons.compareValues

/** Orders recommended movies by their shared-signal count, highest first. */
internal class RecommendFromCountComparator : Comparator<Pair<Movie, Int>?> {
    /**
     * Passing b before a reverses the natural order, so higher counts come first. A null pair
     * throws.
     */
    override fun compare(
        a: Pair<Movie, Int>?,
        b: Pair<Movie, Int>?
    ): Int = compareValues(
        b!!.second,
        a!!.second
    )
}
