package app.opentv.ui

internal fun channelsViewModelManagerRows1(source: Long, s: String?, groups: List<app.opentv.ui.ChannelsViewModel.CategoryGroup>): kotlin.Pair<Long, List<String>?> {
  // Pairs source with the ids of the group keyed s. A null s or an unmatched key gives null.
  if (s != null) {
    val group: ChannelsViewModel.CategoryGroup? = groups.firstOrNull { it.key == s }
    if (group != null) {
      return source to group.ids
    }
    else {
      return source to null
    }
  }
  else {
    return source to null
  }
}
