package app.opentv.ui

internal suspend fun channelsViewModelHide1(model: app.opentv.ui.ChannelsViewModel, row: app.opentv.ui.ChannelsViewModel.Row) {
  // Each variant is hidden separately, so the whole row goes, not one channel.
  for (channel: app.opentv.data.model.Channel  in  row.variants) {
    model.graph.catalogRepository.setChannelHidden(channel.id, true)
  }
}
