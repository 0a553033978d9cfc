/*
 * Ignores each emitted Long value and reloads the model's home feeds every time.
 */
package app.opentv.ui

import kotlinx.coroutines.flow.FlowCollector

class HomeFeedsCollector(private val model: VodViewModel) : FlowCollector<Long> {
    override suspend fun emit(value: Long) = model.loadHomeFeeds()
}
