/*
 * Maps a count flow to a Boolean flow that is true whenever the count exceeds zero.
 */
package app.opentv.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PositiveCountFlow(private val source: Flow<Int>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(PositiveCountCollector(collector))
    }
}
