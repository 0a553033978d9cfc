/*
 * Pairs each rows key with the latest source id, emitting again whenever either changes.
 */
package app.opentv.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

internal fun Flow<ChannelsViewModel.RowsKey>.rowsKeyWithSource(
    sources: Flow<Long?>,
): Flow<Pair<ChannelsViewModel.RowsKey, Long?>> =
    combine(sources) { key, id -> key to id }
