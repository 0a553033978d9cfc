/*
 * Lists the provider sources from SourcesViewModel, with buttons to add a source, run a refresh,
 * and remove each source. Removal takes two steps: the row's button only records the source in
 * removing, and the dialog drawn after the screen asks for confirmation before calling remove.
 */
package app.opentv.ui.settings

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.SourcesRefreshAction
import app.opentv.data.model.Source
import app.opentv.ui.ActionButton
import app.opentv.ui.SourcesViewModel
import app.opentv.ui.TitledScreen

/**
 * Shows the source list for the provider settings page, plus a dialog to confirm a removal.
 */
@Composable
fun ProvidersScreen(onAddSource: () -> Unit, onNavigateBack: () -> Unit, sourcesViewModel: SourcesViewModel) {
    val sources by sourcesViewModel.sources.collectAsState(emptyList())
    // The source waiting for confirmation, or null when no dialog is open. Cancel, dismiss and
    // confirm all set it back to null.
    var removing by remember { mutableStateOf<Source?>(null) }
    TitledScreen(stringResource(R.string.settings_providers_title), onNavigateBack) {
        Row {
            Button(onClick = onAddSource) { Text(stringResource(R.string.providers_add)) }
            // Builds the refresh action around the view model and runs it at once on each click.
            ActionButton(R.string.settings_content_refresh) { SourcesRefreshAction(sourcesViewModel)() }
        }
        // The empty notice appears above the LazyColumn, which then holds no rows.
        if (sources.isEmpty()) Text(stringResource(R.string.providers_empty))
        LazyColumn {
            // Keyed by source id, so each row follows its source when the list changes.
            items(sources, key = { it.id }) { source ->
                ListItem(
                    headlineContent = { Text(source.name) },
                    supportingContent = { Text("${source.kind} · ${source.url}") },
                    trailingContent = { ActionButton(R.string.common_remove) { removing = source } },
                )
            }
        }
    }
    // Drawn outside TitledScreen as a sibling of the page. The let captures the source, so the
    // dialog keeps naming it while it is open.
    removing?.let { source ->
        AlertDialog(
            onDismissRequest = { removing = null },
            text = { Text(stringResource(R.string.providers_remove_confirm, source.name)) },
            confirmButton = {
                ActionButton(R.string.providers_yes_remove) { sourcesViewModel.remove(source); removing = null }
            },
            dismissButton = { ActionButton(R.string.common_cancel) { removing = null } },
        )
    }
}
