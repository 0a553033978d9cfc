package app.opentv.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.ui.TitledScreen

/** Every settings section, each with its subtitle. */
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
    val sections = listOf(
        Triple(R.string.settings_providers_title, R.string.settings_providers_subtitle, onProvidersClick),
        Triple(R.string.settings_addons_title, R.string.settings_addons_subtitle, onAddonsClick),
        Triple(R.string.settings_guide_title, R.string.settings_guide_subtitle, onEpgSettingsClick),
        Triple(R.string.channels_manager_title, R.string.settings_channels_subtitle, onChannelsClick),
        Triple(R.string.settings_webmanager_title, R.string.settings_webmanager_subtitle, onWebManagerClick),
        Triple(R.string.profiles_title, R.string.settings_content_note, onAppSettingsClick),
        Triple(R.string.settings_parental_title, R.string.settings_parental_subtitle, onParentalClick),
        Triple(R.string.settings_sync_title, R.string.settings_sync_subtitle, onSyncClick),
        Triple(R.string.settings_recording_title, R.string.settings_recording_subtitle, onRecordingSettingsClick),
        Triple(R.string.settings_about_title, R.string.settings_about_subtitle, onAboutClick),
    )
    TitledScreen(stringResource(R.string.nav_settings), onBack) {
        LazyColumn {
            sections.forEach { (title, subtitle, onClick) ->
                item {
                    ListItem(
                        headlineContent = { Text(stringResource(title)) },
                        supportingContent = { Text(stringResource(subtitle)) },
                        modifier = Modifier.clickable(onClick = onClick),
                    )
                }
            }
        }
    }
}
