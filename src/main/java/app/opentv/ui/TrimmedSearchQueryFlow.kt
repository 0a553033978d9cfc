/*
 * Wraps a search query flow, sending each value through a trimming collector before the caller's
 * collector receives it.
 */
package app.opentv.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TrimmedSearchQueryFlow(private val source: Flow<String>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(TrimmedSearchQueryCollector(collector))
    }
}
