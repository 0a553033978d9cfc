package app.opentv.ui.channels

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.ui.ChannelsViewModel

/** The "All sources" row of the source rail with its selection state and click target. */
internal class AllSourcesRailItem(
    private val viewModel: ChannelsViewModel,
    private val selectedSource: State<Long?>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // A null selected source means no source filter, so this row shows as selected exactly
        // then, and clicking it clears the source.
        RailEntry(stringResource(R.string.channels_manager_all_sources), selectedSource.value == null, { viewModel.selectSource(null) })
    }
}
