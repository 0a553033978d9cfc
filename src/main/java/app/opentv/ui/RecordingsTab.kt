/*
 * Shows recordings in two sections, scheduled and running first, then finished, followed by the
 * series rules. Both lists come from observed database flows, so a recording that finishes, stops
 * or is deleted updates on screen without a reload. Row buttons go to RecordingEngine or the
 * series rule DAO.
 */
package app.opentv.ui

import android.net.Uri
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import app.opentv.R
import app.opentv.Routes
import app.opentv.core.ServiceLocator
import app.opentv.data.model.Recording
import app.opentv.data.model.RecordingStatus
import java.io.File
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.launch

/** The Recordings tab: scheduled and running recordings, recorded ones, and the series links. */
@Composable
fun RecordingsTab(graph: ServiceLocator.Graph, nav: NavHostController) {
    // remember keeps one flow across recompositions; without it, every recomposition would start a
    // new query.
    val recordings by remember { graph.db.recordingDao().observeAll() }.collectAsState(emptyList())
    val rules by remember { graph.db.seriesRuleDao().observeAll() }.collectAsState(emptyList())
    val scope = rememberCoroutineScope()
    val engine = graph.recordingEngine
    // The empty-state text is drawn above a list that then has nothing to show.
    if (recordings.isEmpty() && rules.isEmpty()) Text(stringResource(R.string.rec_empty_state))
    // FAILED counts as recorded, so the first section holds only SCHEDULED and RECORDING.
    val (recorded, upcoming) = recordings.partition { it.status == RecordingStatus.COMPLETED || it.status == RecordingStatus.FAILED }
    LazyColumn {
        fun LazyListScope.section(title: Int, list: List<Recording>) {
            if (list.isNotEmpty()) item { Text(stringResource(title), style = MaterialTheme.typography.titleMedium) }
            items(list, key = { it.id }) { r ->
                val status = when (r.status) {
                    RecordingStatus.SCHEDULED -> stringResource(R.string.rec_status_scheduled)
                    RecordingStatus.RECORDING -> stringResource(R.string.rec_status_recording)
                    // Integer division: 1_500 bytes shows as 1 KB, and anything under 1024 as 0
                    // KB.
                    RecordingStatus.COMPLETED -> "${r.sizeBytes / 1024} KB"
                    RecordingStatus.FAILED -> "${stringResource(R.string.rec_status_failed)}: ${r.error.orEmpty()}"
                }
                val at = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(r.scheduledStartMillis))
                ListItem(
                    headlineContent = { Text(r.title) },
                    supportingContent = { Text("${r.channelName} · $at · $status") },
                    trailingContent = {
                        Row {
                            if (r.status == RecordingStatus.COMPLETED) ActionButton(R.string.common_play) {
                                // Plays the local file through the VOD player under a "recording:"
                                // id, with the stored user agent.
                                nav.navigate(Routes.vodPlayer("recording:${r.id}", Uri.fromFile(File(r.filePath)).toString(), r.title, r.userAgent))
                            }
                            // Only running recordings offer Stop. Delete appears on every row and
                            // also cancels the alarm and any running job.
                            if (r.status == RecordingStatus.RECORDING) ActionButton(R.string.rec_stop_recording) { engine.stop(r.id) }
                            ActionButton(R.string.common_delete) { engine.delete(r) }
                        }
                    },
                )
            }
        }
        section(R.string.rec_section_scheduled, upcoming)
        section(R.string.rec_section_recorded, recorded)
        if (rules.isNotEmpty()) item { Text(stringResource(R.string.rec_section_series_links), style = MaterialTheme.typography.titleMedium) }
        // The prefix keeps rule keys from clashing with recording ids in the same LazyColumn.
        items(rules, key = { "rule${it.id}" }) { rule ->
            ListItem(
                headlineContent = { Text(rule.title) },
                trailingContent = {
                    ActionButton(R.string.rec_series_remove) { graph.db.seriesRuleDao().delete(rule.id) }
                },
            )
        }
    }
}
