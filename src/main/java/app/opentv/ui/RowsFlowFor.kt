/*
 * Chooses one channel flow from the key, combines it with the programme index, scopes the
 * channels, then builds and emits rows. Each channel or guide change rebuilds the rows at the
 * current time.
 */
package app.opentv.ui

import app.opentv.core.StatusBus
import app.opentv.data.model.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll

internal suspend fun ChannelsViewModel.rowsFlowFor(
    collector: FlowCollector<List<ChannelsViewModel.Row>>,
    key: ChannelsViewModel.RowsKey,
    serverId: Long?,
) {
    val repo = graph.catalogRepository
    // A non-blank query wins over favourites, which wins over a category filter; otherwise all
    // channels for serverId.
    val channelsFlow: Flow<List<Channel>> = when {
        key.query.isNotBlank() -> repo.searchChannels(key.query)
        key.favs -> repo.observeFavouriteChannels()
        key.categoryIds != null -> repo.observeChannelsIn(key.categoryIds)
        else -> repo.observeChannels(serverId)
    }
    combine(channelsFlow, programmeIndex) { list, idx ->
        val now = System.currentTimeMillis()
        // hiddenIds is matched against categoryId, so channels in hidden categories are dropped.
        val scoped = list.let { l ->
            if (serverId != null) l.filter { it.sourceId == serverId } else l
        }.let { l ->
            if (key.hiddenIds.isNotEmpty()) l.filter { it.categoryId !in key.hiddenIds } else l
        }
        // Before the guide is built, the channel count is also posted to StatusBus.
        val first = !guideBuilt
        if (first) StatusBus.set(sizeMessage(scoped.size), 0f)
        buildRows(scoped, idx, now, first)
    }.let { collector.emitAll(it) }
}
