package app.opentv.ui

internal suspend fun ChannelsViewModel.buildRowsKey(
    categoryId: String?,
    favouritesOnly: Boolean,
    query: String,
    categoryGroups: List<ChannelsViewModel.CategoryGroup>,
    hiddenIds: Set<String>,
): ChannelsViewModel.RowsKey {
    // Resolve the group key to the category ids it represents.
    val ids = categoryId?.let { key ->
        categoryGroups.find { it.key == key }?.ids
    }
    // A null or unmatched category key gives null ids, so no category filter applies.
    return ChannelsViewModel.RowsKey(ids, favouritesOnly, query, hiddenIds)
}
