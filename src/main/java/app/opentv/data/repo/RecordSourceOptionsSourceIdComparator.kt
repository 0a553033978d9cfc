package app.opentv.data.repo

import app.opentv.data.model.Channel
import kotlin.comparisons.compareValues

/** Orders channels so those from [channel]'s own source come first. */
private class RecordSourceOptionsSourceIdComparator(private val channel: Channel) : Comparator<Channel?> {
    /**
     * Since false sorts before true, swapping the arguments puts channels from channel's source
     * first.
     */
    override fun compare(
        a: Channel?,
        b: Channel?
    ): Int = compareValues(
        b!!.sourceId == channel.sourceId,
        a!!.sourceId == channel.sourceId
    )
}
