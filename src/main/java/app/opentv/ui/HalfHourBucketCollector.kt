package app.opentv.ui

import kotlinx.coroutines.flow.FlowCollector

internal class HalfHourBucketCollector(private val downstream: FlowCollector<Long>) : FlowCollector<Long> {
    /**
     * Example: 5,500,000 becomes 5,400,000, since 1,800,000 ms is thirty minutes.
     */
    override suspend fun emit(value: Long) {
        // Round down to the start of the current half hour.
        downstream.emit(value - (value % 1800000L))
    }
}
