/*
 * Sets the hidden flag on every channel variant of a row, one repository call each.
 */
package app.opentv.ui

internal suspend fun applyRowHidden(
    row: ChannelsViewModel.Row,
    model: ChannelsViewModel,
    hidden: Boolean,
) {
    for (ch in row.variants) {
        model.graph.catalogRepository.setChannelHidden(ch.id, hidden)
    }
}
