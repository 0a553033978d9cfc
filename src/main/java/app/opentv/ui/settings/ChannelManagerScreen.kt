/*
 * Lays out three side-by-side columns: a rail of sources, a rail of category groups, and a list of
 * channel rows, each with a show or hide button. Picking a source goes through SelectSourceAction,
 * and picking a category writes managerCategory on the view model. The rows come from managerRows,
 * or from managerResults when the search field holds non-blank text. Every value shown is read
 * from the view model's flows, so the screen keeps no state of its own.
 */
package app.opentv.ui.settings

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.opentv.R
import app.opentv.data.model.getShownName
import app.opentv.ui.ActionButton
import app.opentv.ui.ChannelsViewModel
import app.opentv.ui.TitledScreen
import app.opentv.ui.channels.RailEntry
import app.opentv.ui.channels.SelectSourceAction

/** A source's channels by category, hidden ones too, each shown or hidden; or a search over all of them. */
@Composable
fun ChannelManagerScreen(viewModel: ChannelsViewModel, onBack: () -> Unit) {
    val sources by viewModel.sources.collectAsState(emptyList())
    val source by viewModel.selectedSource.collectAsState()
    val groups by viewModel.allCategoryGroups.collectAsState()
    val category by viewModel.managerCategory.collectAsState()
    val query by viewModel.managerQuery.collectAsState()
    // The flow is picked again on each recomposition. A blank query, whether empty or only spaces,
    // shows the chosen category's rows; any other text shows search results. For example, typing "
    // " keeps the category list.
    val rows by (if (query.isBlank()) viewModel.managerRows else viewModel.managerResults).collectAsState(emptyList())
    TitledScreen(stringResource(R.string.channels_manager_title), onBack) {
        OutlinedTextField(
            query, { viewModel.managerQuery.value = it }, Modifier.fillMaxWidth(), singleLine = true,
            label = { Text(stringResource(R.string.channels_manager_search_hint)) },
        )
        Row {
            LazyColumn(Modifier.width(150.dp)) { items(sources) { RailEntry(it.name, source == it.id, SelectSourceAction(viewModel, it)) } }
            // Selection is compared by group key, not by name, so two groups that share a name are
            // highlighted separately.
            LazyColumn(Modifier.width(170.dp)) { items(groups) { RailEntry(it.name, category == it.key, { viewModel.managerCategory.value = it.key }) } }
            LazyColumn(Modifier.weight(1f)) {
                // The hint shows whenever the list is empty, including when a search matches
                // nothing.
                if (rows.isEmpty()) item { Text(stringResource(R.string.channels_manager_pick_category)) }
                // Keying by channel id keeps each row's state tied to its channel when the list
                // changes.
                items(rows, key = { it.channel.id }) { row ->
                    ListItem(
                        headlineContent = { Text(row.channel.getShownName()) },
                        supportingContent = { Text(row.now?.title.orEmpty()) },
                        trailingContent = {
                            ActionButton(if (row.channel.hidden) R.string.channels_show else R.string.channels_hidden) {
                                // Flips the channel's current hidden flag. The button label is
                                // chosen from the same flag, so after the flow emits, the label
                                // switches to the opposite action.
                                viewModel.setHidden(row.channel, !row.channel.hidden)
                            }
                        },
                    )
                }
            }
        }
    }
}
