/*
 * Passes each search string on after trimming, so "  ab " arrives as "ab".
 */
package app.opentv.ui

import kotlinx.coroutines.flow.FlowCollector

internal class TrimmedSearchQueryCollector(private val downstream: FlowCollector<String>) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        downstream.emit(value.trim())
    }
}
