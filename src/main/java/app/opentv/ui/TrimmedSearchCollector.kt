/*
 * Strips leading and trailing whitespace from each string before passing it downstream.
 */
package app.opentv.ui

import kotlinx.coroutines.flow.FlowCollector

class TrimmedSearchCollector(private val collector: FlowCollector<String>) : FlowCollector<String> {
    override suspend fun emit(value: String) = collector.emit(value.trim())
}
