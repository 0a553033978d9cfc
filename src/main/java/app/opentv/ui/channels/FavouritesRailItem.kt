/*
 * Renders the rail entry for the favourites filter. Both its selected state and its focus depend
 * only on favouritesOnly.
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

/** The "Favourites" row of the category rail. */
internal class FavouritesRailItem(
    private val viewModel: ChannelsViewModel,
    private val railFocusRequester: FocusRequester,
    private val favouritesOnly: State<Boolean>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Only the selected entry carries the shared rail requester, so a focus request reaches
        // this row only while favouritesOnly is true.
        val focus = if (favouritesOnly.value) Modifier.focusRequester(railFocusRequester) else Modifier
        // selectFavourites is passed as a method reference and is called with no arguments on
        // click.
        RailEntry(stringResource(R.string.guide_favourites), favouritesOnly.value, viewModel::selectFavourites, focus)
    }
}
