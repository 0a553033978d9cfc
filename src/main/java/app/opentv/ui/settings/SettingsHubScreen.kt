/*
 * Builds the settings menu from a list of pairs, each a title resource and a callback, drawing one
 * clickable row per pair in a scrolling column. The screen holds no state, and each row only
 * invokes the callback the caller passed, so navigation is left to the caller.
 */
package app.opentv.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.ui.TitledScreen

/**
 * Ten entry callbacks plus back; each entry callback backs exactly one row below.
 */
@Composable
fun SettingsHubScreen(
    onProvidersClick: () -> Unit,
    onAddonsClick: () -> Unit,
    onEpgSettingsClick: () -> Unit,
    onChannelsClick: () -> Unit,
    onWebManagerClick: () -> Unit,
    onAppSettingsClick: () -> Unit,
    onParentalClick: () -> Unit,
    onSyncClick: () -> Unit,
    onRecordingSettingsClick: () -> Unit,
    onAboutClick: () -> Unit,
    onBack: () -> Unit,
) {
    // The order of this list is the order of the rows. Note that onAppSettingsClick sits under the
    // profiles title.
    val sections = listOf(
        R.string.settings_providers_title to onProvidersClick,
        R.string.settings_addons_title to onAddonsClick,
        R.string.settings_guide_title to onEpgSettingsClick,
        R.string.channels_manager_title to onChannelsClick,
        R.string.settings_webmanager_title to onWebManagerClick,
        R.string.profiles_title to onAppSettingsClick,
        R.string.settings_parental_title to onParentalClick,
        R.string.settings_sync_title to onSyncClick,
        R.string.settings_recording_title to onRecordingSettingsClick,
        R.string.settings_about_title to onAboutClick,
    )
    TitledScreen(stringResource(R.string.nav_settings), onBack) {
        // A plain scrolling Column rather than a lazy list, so all ten rows are composed at once.
        Column(Modifier.verticalScroll(rememberScrollState())) {
            sections.forEach { (title, onClick) ->
                ListItem(headlineContent = { Text(stringResource(title)) }, modifier = Modifier.clickable(onClick = onClick))
            }
        }
    }
}
