package app.opentv.data.repo

import kotlin.comparisons.compareValues

/** Orders genre entries by how many items they hold, largest first. */
internal class GroupByGenreComparator<T> : Comparator<Map.Entry<String, List<T>>?> {
    /**
     * Passing b before a reverses the natural order, so larger lists come first. A null entry
     * throws.
     */
    override fun compare(
        a: Map.Entry<String, List<T>>?,
        b: Map.Entry<String, List<T>>?
    ): Int = compareValues(
        b!!.value.size,
        a!!.value.size
    )
}
