/*
 * Draws the Live TV tab as three parts side by side: a source rail, a category rail with All and
 * Favourites entries, and a searchable list of channel rows. The rails and the search field write
 * selections and the query into ChannelsViewModel flows, and the rows are read back from it.
 * Tapping a row opens it and shows two rows of actions for watching, favouring, hiding, playing
 * externally or from the start, recording and reminders. Only one channel is open at a time.
 */
package app.opentv.ui.channels

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.opentv.R
import app.opentv.Routes
import app.opentv.data.model.Programme
import app.opentv.data.model.getShownName
import app.opentv.data.remote.Http
import app.opentv.ui.ActionButton
import app.opentv.ui.ChannelsViewModel
import java.text.DateFormat
import java.util.Date

/** The Live TV tab: source and category rails, and channel rows with now and next; an open row shows its actions. */
@Composable
fun LiveTvTab(viewModel: ChannelsViewModel, nav: NavHostController) {
    val context = LocalContext.current
    val sources by viewModel.sources.collectAsState(emptyList())
    val selectedSource = viewModel.selectedSource.collectAsState()
    val selectedCategory = viewModel.selectedCategory.collectAsState()
    val favouritesOnly = viewModel.favouritesOnly.collectAsState()
    val groups by viewModel.categoryGroups.collectAsState()
    val rows by viewModel.rows.collectAsState()
    val query by viewModel.query.collectAsState()
    val railFocus = remember { FocusRequester() }
    // Id of the channel whose actions are shown, or null when none is open; tapping the open row
    // again closes it.
    var open by remember { mutableStateOf<Long?>(null) }
    val graph = viewModel.graph
    val reminders by remember { graph.reminderRepository.observeAll() }.collectAsState(emptyList())
    // Pairs of channel id and start time, so a reminded programme is found with one set lookup.
    val reminded = reminders.map { it.channelId to it.startUtcMillis }.toSet()
    // Taken once per composition, so now and next move on only when the tab recomposes.
    val now = System.currentTimeMillis()
    Row {
        LazyColumn(Modifier.width(150.dp)) {
            item { AllSourcesRailItem(viewModel, selectedSource)(this) }
            items(sources) { RailEntry(it.name, selectedSource.value == it.id, SelectSourceAction(viewModel, it)) }
        }
        LazyColumn(Modifier.width(170.dp)) {
            item { AllChannelsRailItem(viewModel, railFocus, favouritesOnly, selectedCategory)(this) }
            item { FavouritesRailItem(viewModel, railFocus, favouritesOnly)(this) }
            items(groups) { RailEntry(it.name, selectedCategory.value == it.key, SelectCategoryAction(viewModel, it)) }
        }
        Column(Modifier.weight(1f)) {
            OutlinedTextField(
                query, { viewModel.query.value = it }, Modifier.fillMaxWidth(), singleLine = true,
                label = { Text(stringResource(R.string.guide_search_channels)) },
            )
            // An empty list gets a message only in favourites mode; other empty results show
            // nothing.
            if (rows.isEmpty() && favouritesOnly.value) Text(stringResource(R.string.guide_no_favourites_title))
            LazyColumn {
                // Keyed by channel id, so a row keeps its remembered state when the list changes
                // around it.
                items(rows, key = { it.channel.id }) { row ->
                    val channel = row.channel
                    val onNow = row.now(now)
                    Column(Modifier.fillMaxWidth().clickable { open = if (open == channel.id) null else channel.id }.padding(8.dp)) {
                        // Blank labels are skipped; labels HD, empty and FHD give "HD · FHD".
                        val qualities = row.variants.map { it.qualityLabel }.filter { it.isNotEmpty() }.joinToString(" · ")
                        // A channel without a number leaves a leading space, which trim removes,
                        // along with the trailing spaces when there are no qualities.
                        Text("${channel.number ?: ""} ${channel.getShownName()}  $qualities".trim(), style = MaterialTheme.typography.titleMedium)
                        Text(onNow?.let { "${time(it)}  ${it.title}" } ?: stringResource(R.string.guide_no_info))
                        val next = row.next(now)
                        val nextReminded = next != null && (channel.id to next.startUtcMillis) in reminded
                        next?.let {
                            val line = stringResource(R.string.guide_next_prefix, time(it), it.title)
                            Text(if (nextReminded) "$line · ${stringResource(R.string.guide_reminder_set)}" else line)
                        }
                        // Created again when the row object changes, starting from that row's
                        // channel.
                        val chosen = remember(row) { mutableStateOf(channel) }
                        if (open == channel.id) Row {
                            ActionButton(R.string.guide_watch) { nav.navigate(Routes.player(channel.id)) }
                            ActionButton(if (channel.favourite) R.string.common_remove_favourite else R.string.common_favourite) {
                                viewModel.toggleFavourite(channel)
                            }
                            ActionButton(R.string.channels_hidden) { viewModel.hide(row) }
                            ActionButton(R.string.guide_open_external) { playExternally(graph, channel, context) }
                            // Needs both an archive on the channel and a programme on now, since
                            // catch-up starts from that programme; a missing user agent falls back
                            // to the default one.
                            if (channel.tvArchive && onNow != null) ActionButton(R.string.guide_watch_from_start) {
                                playCatchup(graph, channel, context, onNow) { id, url, title, userAgent ->
                                    nav.navigate(Routes.vodPlayer(id, url, title, userAgent ?: Http.DEFAULT_USER_AGENT))
                                }
                            }
                        }
                        // The second action row: recording for the programme on now, and reminder,
                        // scheduling and series recording for the next one; each group is hidden
                        // when its programme is missing.
                        if (open == channel.id) Row {
                            if (onNow != null) {
                                ActionButton(R.string.rec_record_now) { StartRecordingAction(graph, onNow, chosen)() }
                                ActionButton(R.string.rec_record_series) { recordChannelSeries(graph, channel, onNow, row) }
                            }
                            if (next != null) {
                                ActionButton(if (nextReminded) R.string.guide_cancel_reminder else R.string.guide_remind_me) {
                                    // One button both cancels a set reminder and sets a new one,
                                    // depending on the lookup in reminded.
                                    if (nextReminded) removeReminder(graph, channel, next, context) else SetReminderAction(graph, context, channel, next)()
                                }
                                ActionButton(R.string.rec_schedule_recording) { scheduleChosenProgramme(graph, next, chosen) }
                                ActionButton(R.string.rec_record_series) { RecordSeriesAction(graph, channel, next, row)() }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Formats a programme's start time in the device's short time style.
 */
private fun time(programme: Programme): String = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(programme.startUtcMillis))
