/*
 * Maps each search result list to rows, built with an empty programme index and the current time.
 */
package app.opentv.ui

import app.opentv.data.model.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private fun Flow<List<Channel>>.searchResultsMap(model: ChannelsViewModel): Flow<List<ChannelsViewModel.Row>> =
    map { list ->
        model.buildRows(list, emptyMap(), System.currentTimeMillis())
    }
