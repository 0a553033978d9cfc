/*
 * Lets the user manage profiles and refresh provider content. Profiles come from profileDao as a
 * flow and the active one from prefs. One name field serves both adding and renaming, and is
 * cleared after either.
 */
package app.opentv.ui.settings

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.opentv.R
import app.opentv.SourcesRefreshAction
import app.opentv.core.ServiceLocator
import app.opentv.data.model.Profile
import app.opentv.ui.ActionButton
import app.opentv.ui.SourcesViewModel
import app.opentv.ui.TitledScreen
import kotlinx.coroutines.launch

/** Profiles (added, renamed to the typed name, deleted with their positions, used) and refreshing the content. */
@Composable
fun AppSettingsScreen(onNavigateBack: () -> Unit) {
    // Taken from the activity, so the refresh acts on the same SourcesViewModel as the other
    // screens.
    val sources: SourcesViewModel = viewModel(LocalContext.current as ComponentActivity)
    val prefs = ServiceLocator.graph.prefs
    val dao = ServiceLocator.graph.db.profileDao()
    // Remembered so the DAO flow is created once per screen, not on every recomposition.
    val profiles by remember { dao.observeAll() }.collectAsState(emptyList())
    // A local copy of the active profile, read once; Use writes prefs and this copy together, so
    // the Active label moves at once.
    var active by remember { mutableLongStateOf(prefs.activeProfileId) }
    var name by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    TitledScreen(stringResource(R.string.profiles_title), onNavigateBack) {
        ActionButton(R.string.settings_content_refresh) { SourcesRefreshAction(sources)() }
        Row {
            OutlinedTextField(name, { name = it }, singleLine = true, label = { Text(stringResource(R.string.profiles_new_heading)) })
            // The field is cleared only after insert returns, and the name is trimmed; the button
            // stays off while the name is blank.
            Button({ scope.launch { dao.insert(Profile(name = name.trim())); name = "" } }, enabled = name.isNotBlank()) {
                Text(stringResource(R.string.profiles_add))
            }
        }
        LazyColumn {
            items(profiles, key = { it.id }) { profile ->
                ListItem(
                    headlineContent = { Text(profile.name) },
                    supportingContent = { if (profile.id == active) Text(stringResource(R.string.profiles_active)) },
                    trailingContent = {
                        Row {
                            ActionButton(R.string.profiles_use) { prefs.activeProfileId = profile.id; active = profile.id }
                            // Rename takes the text in the shared name field, so it is disabled
                            // until something other than spaces is typed.
                            ActionButton(R.string.profiles_rename, name.isNotBlank()) { dao.rename(profile.id, name.trim()); name = "" }
                            // The profile row is deleted first and its stored playback positions
                            // after it.
                            ActionButton(R.string.common_delete) { dao.delete(profile.id); dao.deletePositions(profile.id) }
                        }
                    },
                )
            }
        }
    }
}
