/*
 * Binds one source to a no-argument click handler.
 */
package app.opentv.ui.channels

import app.opentv.data.model.Source
import app.opentv.ui.ChannelsViewModel

/** Selects the rail entry's source. */
internal class SelectSourceAction(
    private val viewModel: ChannelsViewModel,
    private val source: Source,
) : () -> Unit {
    /**
     * The view model receives only the source's id.
     */
    override fun invoke() = viewModel.selectSource(source.id)
}
