package app.opentv.ui

internal fun managerSelection(source: Long, categoryKey: String?, groups: List<ChannelsViewModel.CategoryGroup>): Pair<Long, List<String>?> {
  // Pairs source with the ids of the group keyed categoryKey. A null or unmatched key gives null.
  if (categoryKey != null) {
    val group = groups.firstOrNull { it.key == categoryKey }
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
