/*
 * Forwards every list from the repository's series flow for one category to the collector, and
 * suspends until that flow completes.
 */
package app.opentv.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class SeriesListLoader(private val model: VodViewModel) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, categoryId: String) {
        collector.emitAll(model.graph.catalogRepository.observeSeries(categoryId))
    }
}
