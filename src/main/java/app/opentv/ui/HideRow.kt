/*
 * Hides every variant channel of a row through the catalog repository.
 */
package app.opentv.ui

internal suspend fun hideRow(model: ChannelsViewModel, row: ChannelsViewModel.Row) {
  for (channel in row.variants) {
    model.graph.catalogRepository.setChannelHidden(channel.id, true)
  }
}
