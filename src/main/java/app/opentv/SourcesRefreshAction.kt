/*
 * A zero-argument callback; each invocation asks the sources view model to refresh all.
 */
package app.opentv

import app.opentv.ui.SourcesViewModel

class SourcesRefreshAction(private val viewModel: SourcesViewModel) : () -> Unit { override fun invoke() { viewModel.refreshAll() } }
