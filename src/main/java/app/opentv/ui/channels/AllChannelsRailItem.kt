/*
 * Renders the rail entry that clears the category filter. Its selected state comes from the two
 * State values read during composition, so it recomposes when either one changes.
 */
package app.opentv.ui.channels

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.ui.ChannelsViewModel

/**
 * The "All channels" row of the category rail; it takes the rail focus requester
 * while it is selected.
 */
internal class AllChannelsRailItem(
    private val viewModel: ChannelsViewModel,
    private val railFocusRequester: FocusRequester,
    private val favouritesOnly: State<Boolean>,
    private val selectedCategory: State<String?>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // True only when favouritesOnly is false and selectedCategory is null.
        val allSelected = !favouritesOnly.value && selectedCategory.value == null
        // The requester is attached only while this entry is selected, so rail focus requests land
        // here only then.
        val focus = if (allSelected) Modifier.focusRequester(railFocusRequester) else Modifier
        RailEntry(stringResource(R.string.guide_all_channels), allSelected, { viewModel.selectCategory(null) }, focus)
    }
}
