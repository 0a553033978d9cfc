/*
 * Lists the guide feeds from EpgViewModel, each with a switch and a remove button, plus an update
 * button and an add form shown on demand. The update button is disabled while the view model's
 * updating flag is true, so no second update can be started from here until the first ends. The
 * add form's name, URL and visibility holders are remembered here and handed to EpgAddFormContent.
 */
package app.opentv.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ListItem
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.opentv.R
import app.opentv.ui.ActionButton
import app.opentv.ui.EpgViewModel
import app.opentv.ui.TitledScreen

/** The guide feeds: each switched on or off or removed, the user's own added, and the guide updated now. */
@Composable
fun EpgSettingsScreen(onNavigateBack: () -> Unit) {
    // viewModel() with no owner argument scopes the view model to the nearest ViewModelStoreOwner
    // in the composition.
    val viewModel: EpgViewModel = viewModel()
    val feeds by viewModel.feeds.collectAsState(emptyList())
    val updating by viewModel.updating.collectAsState()
    // These are kept as plain MutableState holders rather than delegated properties, so the same
    // objects can be passed into the add form and changed there.
    val newName = remember { mutableStateOf("") }
    val newUrl = remember { mutableStateOf("") }
    val showAdd = remember { mutableStateOf(false) }
    TitledScreen(stringResource(R.string.settings_guide_title), onNavigateBack) {
        Text(stringResource(R.string.epg_desc))
        Row {
            Button(onClick = viewModel::updateNow, enabled = !updating) {
                Text(stringResource(if (updating) R.string.epg_updating else R.string.epg_update_now))
            }
            ActionButton(R.string.epg_add_own) { showAdd.value = true }
        }
        // with makes the form object the receiver, so its Content composable can be called inside
        // this Column.
        if (showAdd.value) Column { with(EpgAddFormContent(newName, newUrl, viewModel, showAdd)) { Content() } }
        LazyColumn {
            items(feeds, key = { it.id }) { feed ->
                ListItem(
                    headlineContent = { Text(feed.name) },
                    supportingContent = { Text(feed.url) },
                    trailingContent = {
                        Row {
                            // The setter object is passed as the switch's (Boolean) -> Unit
                            // callback itself, so it receives the new checked state directly.
                            Switch(checked = feed.enabled, onCheckedChange = EpgFeedEnabledSetter(viewModel, feed))
                            // Builds a remover for this feed and invokes it at once on each click.
                            ActionButton(R.string.common_remove) { EpgFeedRemover(viewModel, feed)() }
                        }
                    },
                )
            }
        }
    }
}
