/*
 * Turns a flow of lists into a flow of booleans by wrapping each collector, so every list arrives
 * as whether it is non-empty.
 */
package app.opentv.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonEmptyListFlow(private val source: Flow<List<*>>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) = source.collect(NonEmptyListCollector(collector))
}
