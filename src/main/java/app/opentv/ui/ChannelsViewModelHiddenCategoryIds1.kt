package app.opentv.ui

internal suspend fun channelsViewModelHiddenCategoryIds1(groups: List<app.opentv.ui.ChannelsViewModel.CategoryGroup>, hidden: Set<String>, unlocked: Boolean): Set<String> {
  // When unlocked, nothing is hidden. Otherwise the result is the deduplicated ids of every group
  // whose key is in hidden.
  return if (unlocked)
     kotlin.collections.emptySet()
  else
     groups.filter { hidden.contains(it.key) }.flatMap { it.ids }.toSet()
}
