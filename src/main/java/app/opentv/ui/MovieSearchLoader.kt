/*
 * Streams movie search results to the collector. A query shorter than two characters, such as "a",
 * emits one empty list and never queries the repository.
 */
package app.opentv.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class MovieSearchLoader(private val model: VodViewModel) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, q: String) {
        val flow = if (q.length < 2) flowOf(emptyList<Any?>()) else model.graph.catalogRepository.searchMovies(q)
        collector.emitAll(flow)
    }
}
