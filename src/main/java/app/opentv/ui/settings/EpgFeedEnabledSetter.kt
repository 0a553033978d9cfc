/*
 * Binds one feed to viewModel.setEnabled as a (Boolean) -> Unit callback, such as a toggle
 * handler.
 */
package app.opentv.ui.settings

import app.opentv.data.model.EpgFeed
import app.opentv.ui.EpgViewModel

internal class EpgFeedEnabledSetter(
    private val viewModel: EpgViewModel,
    private val feed: EpgFeed,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setEnabled(feed, enabled)
    }
}
