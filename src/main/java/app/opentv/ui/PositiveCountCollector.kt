/*
 * Forwards each count downstream as true above zero, and false for zero or negatives.
 */
package app.opentv.ui

import kotlinx.coroutines.flow.FlowCollector

internal class PositiveCountCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        downstream.emit(value > 0)
    }
}
