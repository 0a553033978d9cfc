/*
 * Wraps a timestamp flow so collectors receive each value rounded down to its half-hour start.
 */
package app.opentv.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class HalfHourBucketFlow(private val source: Flow<Long>) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        source.collect(HalfHourBucketCollector(collector))
    }
}
