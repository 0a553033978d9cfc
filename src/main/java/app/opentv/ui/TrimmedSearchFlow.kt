/*
 * Wraps a string flow so that its collectors receive each value trimmed, for example " tv " as
 * "tv".
 */
package app.opentv.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TrimmedSearchFlow(private val source: Flow<String>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) = source.collect(TrimmedSearchCollector(collector))
}
