/*
 * Passes downstream whether each received list has elements, so an empty list becomes false.
 */
package app.opentv.ui

import kotlinx.coroutines.flow.FlowCollector

class NonEmptyListCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<List<*>> {
    override suspend fun emit(value: List<*>) = collector.emit(value.isNotEmpty())
}
