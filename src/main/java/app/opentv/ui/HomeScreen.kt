/*
 * Lays out the home screen: four tabs plus Search and Settings buttons, a status line from
 * StatusBus, and the chosen tab's content underneath. The tab index is kept with rememberSaveable,
 * so it survives configuration changes. The source selected in ChannelsViewModel is also handed to
 * the Movies and Shows tabs.
 */
package app.opentv.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.opentv.R
import app.opentv.core.StatusBus
import app.opentv.ui.channels.LiveTvTab
import app.opentv.ui.vod.MoviesTab
import app.opentv.ui.vod.ShowsTab

/**
 * A tab's position in this list is its index, and it must match the when branches below: 0 is Live
 * TV and 3 is Recordings.
 */
private val TABS = listOf(R.string.nav_live_tv, R.string.nav_movies, R.string.nav_shows, R.string.nav_recordings)

/** Home: the Live TV, Movies, Shows and Recordings tabs, with Search and Settings beside them. */
@Composable
fun HomeScreen(nav: NavHostController, channelsViewModel: ChannelsViewModel, vodViewModel: VodViewModel) {
    var tab by rememberSaveable { mutableIntStateOf(0) }
    // A null status hides the status line.
    val status by StatusBus.status.collectAsState()
    val source by channelsViewModel.selectedSource.collectAsState()
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Row {
            // weight(1f) gives the tabs whatever width the two buttons leave.
            TabRow(selectedTabIndex = tab, modifier = Modifier.weight(1f)) {
                TABS.forEachIndexed { i, label ->
                    Tab(selected = tab == i, onClick = { tab = i }, text = { Text(stringResource(label)) })
                }
            }
            ActionButton(R.string.nav_search) { nav.navigate("search") }
            ActionButton(R.string.nav_settings) { nav.navigate("settings") }
        }
        status?.let { Text(it.message, modifier = Modifier.padding(vertical = 4.dp)) }
        // Only the selected tab is composed; the others leave composition when deselected.
        when (tab) {
            0 -> LiveTvTab(channelsViewModel, nav)
            1 -> MoviesTab(vodViewModel, source, nav)
            2 -> ShowsTab(vodViewModel, source, nav)
            3 -> RecordingsTab(channelsViewModel.graph, nav)
        }
    }
}
