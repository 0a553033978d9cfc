/*
 * Manages the stored addon list directly through the database DAO, with no view model. Adding an
 * addon trims the typed URL, asks the stremio client for the manifest's name, and inserts the
 * addon under that URL. Any exception on that path shows the invalid message, while success clears
 * the field. The list observes the DAO, so inserts and deletes appear when the flow emits.
 */
package app.opentv.ui.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.core.ServiceLocator
import app.opentv.data.model.StremioAddon
import app.opentv.ui.ActionButton
import app.opentv.ui.TitledScreen
import kotlinx.coroutines.launch

/** The addons that list extra streams for movies: add one by its manifest URL, or remove one. */
@Composable
fun StremioAddonsScreen(onNavigateBack: () -> Unit) {
    val graph = ServiceLocator.graph
    val dao = graph.db.stremioAddonDao()
    // The flow is remembered, so recompositions keep collecting the same flow instead of calling
    // observeAll again.
    val addons by remember { dao.observeAll() }.collectAsState(emptyList())
    var url by remember { mutableStateOf("") }
    // Resource id of the status line: the checking message while the request runs, then the added
    // or invalid message.
    var message by remember { mutableStateOf<Int?>(null) }
    val scope = rememberCoroutineScope()
    TitledScreen(stringResource(R.string.settings_addons_title), onNavigateBack) {
        Text(stringResource(R.string.addons_note))
        OutlinedTextField(url, { url = it }, Modifier.fillMaxWidth(), singleLine = true, label = { Text(stringResource(R.string.addons_url_label)) })
        // Disabled while the field is blank, so a URL made only of spaces cannot be submitted.
        Button(enabled = url.isNotBlank(), onClick = {
            message = R.string.addons_checking
            scope.launch {
                // url is read when the coroutine runs and then trimmed; the trimmed form is both
                // the stored key and the URL passed to the name lookup.
                val manifest = url.trim()
                // runCatching wraps both the name lookup and the insert, so an exception from
                // either call ends as addons_invalid and leaves the field as typed.
                message = runCatching { dao.insert(StremioAddon(manifest, graph.stremioClient.manifestName(manifest))) }
                    .fold({ url = ""; R.string.addons_added }, { R.string.addons_invalid })
            }
        }) { Text(stringResource(R.string.addons_add)) }
        message?.let { Text(stringResource(it)) }
        if (addons.isEmpty()) Text(stringResource(R.string.addons_empty))
        LazyColumn {
            // Keyed by manifest URL, which is the same value used for delete.
            items(addons, key = { it.manifestUrl }) { addon ->
                ListItem(
                    headlineContent = { Text(addon.name) },
                    supportingContent = { Text(addon.manifestUrl) },
                    trailingContent = {
                        ActionButton(R.string.common_remove) { dao.delete(addon.manifestUrl) }
                    },
                )
            }
        }
    }
}
