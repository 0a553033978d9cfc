/*
 * Binds one category group to a no-argument click handler.
 */
package app.opentv.ui.channels

import app.opentv.ui.ChannelsViewModel

/** Selects the category rail entry. */
internal class SelectCategoryAction(
    private val viewModel: ChannelsViewModel,
    private val group: ChannelsViewModel.CategoryGroup,
) : () -> Unit {
    /**
     * The view model receives only the group's key.
     */
    override fun invoke() = viewModel.selectCategory(group.key)
}
