/*
 * Binds one feed to viewModel.remove as a no-argument callback, such as a delete button.
 */
package app.opentv.ui.settings

import app.opentv.data.model.EpgFeed
import app.opentv.ui.EpgViewModel

internal class EpgFeedRemover(
    private val viewModel: EpgViewModel,
    private val feed: EpgFeed,
) : () -> Unit {
    override fun invoke() {
        viewModel.remove(feed)
    }
}
