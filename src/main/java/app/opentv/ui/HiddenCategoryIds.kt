/*
 * Works out which category ids to hide: none when unlocked, otherwise every id of each group whose
 * key is in the hidden set.
 */
package app.opentv.ui

internal suspend fun hiddenCategoryIds(groups: List<ChannelsViewModel.CategoryGroup>, hidden: Set<String>, unlocked: Boolean): Set<String> {
  return if (unlocked)
     emptySet()
  else
     groups.filter { hidden.contains(it.key) }.flatMap { it.ids }.toSet()
}
