/*
 * Builds the Live TV screen's state. User choices are MutableStateFlows, and everything shown is
 * derived by combining them with database flows. Categories are grouped by lower-cased name across
 * sources and filtered by the parental hidden set unless unlocked. rows turns the category,
 * favourites, query and hidden ids into a RowsKey, pairs it with the source, and rebuilds when
 * either changes. programmeIndex supplies guide data that buildRows joins to channels.
 */
package app.opentv.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.opentv.R
import app.opentv.core.ServiceLocator
import app.opentv.core.StatusBus
import app.opentv.data.model.Channel
import app.opentv.data.model.Programme
import app.opentv.data.model.StreamKind
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The live guide: sources, categories, favourites, the query and the channel rows with their programmes. */
@OptIn(ExperimentalCoroutinesApi::class)
class ChannelsViewModel : ViewModel() {
    val graph = ServiceLocator.graph

    /** One guide row: a channel's quality variants, best first, and its programmes by start. */
    data class Row(val variants: List<Channel>, val programmes: List<Programme>) {
        /**
         * Rows built from groupBy buckets, or from setHidden's single channel, always have at
         * least one variant.
         */
        val channel get() = variants.first()

        /**
         * Expects programmes sorted by start. One running 1000 to 2000 counts as now at 1500 but
         * not at 2000.
         */
        fun now(at: Long) = programmes.firstOrNull { it.startUtcMillis <= at && it.stop > at }

        /**
         * The first programme starting after at; an empty list gives null here and in now.
         */
        fun next(at: Long) = programmes.firstOrNull { it.startUtcMillis > at }
    }

    data class RowsKey(val categoryIds: List<String>?, val favs: Boolean, val query: String, val hiddenIds: Set<String>)

    /** Categories of the same name across sources, shown as one rail entry. */
    data class CategoryGroup(val key: String, val name: String, val ids: List<String>)

    val sources = graph.sourceRepository.observeAll()
    val selectedSource = MutableStateFlow<Long?>(null)
    val selectedCategory = MutableStateFlow<String?>(null)
    val favouritesOnly = MutableStateFlow(false)
    val query = MutableStateFlow("")

    /** The parental controls: the hidden category keys, and whether the PIN unlocked them. */
    val hiddenCategories = MutableStateFlow(graph.prefs.hiddenCategories)
    val unlocked = MutableStateFlow(false)

    /**
     * Keys are trimmed and lower-cased, so "News " and "news" from two sources form one group,
     * named after the first.
     */
    val allCategoryGroups: StateFlow<List<CategoryGroup>> =
        combine(graph.catalogRepository.categoryDao.observe(StreamKind.LIVE), selectedSource) { categories, source ->
            categories.filter { source == null || it.sourceId == source }
                .groupBy { it.name.trim().lowercase() }
                .map { (key, same) -> CategoryGroup(key, same.first().name, same.map { it.id }) }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * While unlocked, every group shows; otherwise groups whose key is hidden are dropped from the
     * rail.
     */
    val categoryGroups: StateFlow<List<CategoryGroup>> =
        combine(allCategoryGroups, hiddenCategories, unlocked) { groups, hidden, open -> groups.filter { open || it.key !in hidden } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * The category ids behind hidden groups, fed into RowsKey to filter channels.
     */
    private val hiddenIds = combine(allCategoryGroups, hiddenCategories, unlocked) { groups, hidden, open ->
        hiddenCategoryIds(groups, hidden, open)
    }

    val managerCategory = MutableStateFlow<String?>(null)
    val managerQuery = MutableStateFlow("")

    /** The channel manager's rows: the chosen source's channels in the chosen category, hidden ones too. */
    val managerRows: Flow<List<ManagerRow>> = combine(selectedSource, managerCategory, allCategoryGroups) { source, category, groups ->
        source?.let { managerSelection(it, category, groups) } ?: (null to null)
    }.flatMapLatest { flow { ChannelManagerRowsCollector(this@ChannelsViewModel)(this, it) } }

    /**
     * flatMapLatest cancels the previous search whenever the query flow emits a new value.
     */
    val managerResults: Flow<List<ManagerRow>> =
        TrimmedManagerQueryFlow(managerQuery).flatMapLatest { flow { ChannelManagerSearchCollector(this@ChannelsViewModel)(this, it) } }

    /** The guide from the current half hour for a day, by XMLTV channel id; moves on each half hour. */
    val programmeIndex: Flow<Map<String, List<Programme>>> =
        HalfHourBucketFlow(flow { while (true) { emit(System.currentTimeMillis()); delay(60_000) } })
            .distinctUntilChanged()
            .flatMapLatest { base -> flow { programmeWindowEmits(this, base) } }
            .shareIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 1)

    /**
     * Becomes true on the first build that has guide data, which also clears the status message.
     */
    var guideBuilt = false
        private set

    /**
     * Eagerly starts when the view model is created and keeps the last list; flatMapLatest drops
     * an unfinished build when key or source change.
     */
    val rows: StateFlow<List<Row>> =
        combine(selectedCategory, favouritesOnly, TrimmedQueryFlow(query), categoryGroups, hiddenIds) { category, favs, q, groups, hidden ->
            buildRowsKey(category, favs, q, groups, hidden)
        }.rowsKeyWithSource(selectedSource)
            .flatMapLatest { (key, source) -> flow { rowsFlowFor(this, key, source) } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun sizeMessage(count: Int): String = graph.context.getString(R.string.guide_loading_channels, count)

    /** One row per source's channel with its quality variants and the programmes of its first EPG id that has any. */
    suspend fun buildRows(channels: List<Channel>, index: Map<String, List<Programme>>, now: Long, first: Boolean = false): List<Row> {
        // Groups by source and groupKey: source 3 with key "bbc one" gives "3|bbc one". An empty
        // key falls back to the channel id, e.g. "3|42", so that channel stays alone.
        val rows = channels.groupBy { "${it.sourceId}|${it.groupKey.ifEmpty { it.id.toString() }}" }.values.map { variants ->
            val sorted = variants.sortedWith(QualityRankDescendingComparator())
            // Takes the first EPG id of the best variant that the index has; if none has any, the
            // list is empty.
            val programmes = sorted.first().epgCandidates.firstNotNullOfOrNull { index[it] }.orEmpty()
            // Sorted by start so Row.now and next can scan in order.
            Row(sorted, programmes.sortedWith(ProgrammeStartComparator()))
        }
        // A first build before the guide loads leaves guideBuilt false and the status shown.
        if (first && index.isNotEmpty()) {
            guideBuilt = true
            StatusBus.clear()
        }
        return rows
    }

    suspend fun contextualPrograms(channels: List<Channel>): Map<Long, Programme> {
        // One snapshot of what is on now, keyed by EPG channel id; channels without a match get no
        // entry.
        val onNow = graph.epgRepository.observeNow(System.currentTimeMillis()).first().associateBy { it.epgChannelId }
        return channels.mapNotNull { c -> c.epgCandidates.firstNotNullOfOrNull { onNow[it] }?.let { c.id to it } }.toMap()
    }

    fun selectSource(id: Long?) {
        selectedSource.value = id
    }

    fun selectCategory(key: String?) {
        // Choosing a category leaves favourites mode and selectFavourites does the reverse, so
        // through these two the modes never overlap.
        favouritesOnly.value = false
        selectedCategory.value = key
    }

    fun selectFavourites() {
        favouritesOnly.value = true
        selectedCategory.value = null
    }

    fun toggleFavourite(channel: Channel) {
        // The new value inverts channel.favourite as passed in; it is not re-read from the
        // database.
        viewModelScope.launch { graph.catalogRepository.channelDao.setFavourite(channel.id, !channel.favourite) }
    }

    fun setHidden(channel: Channel, hidden: Boolean) {
        // Wraps the channel in a one-variant row so the shared row helper applies.
        viewModelScope.launch { applyRowHidden(Row(listOf(channel), emptyList()), this@ChannelsViewModel, hidden) }
    }

    fun setHiddenCategories(keys: Set<String>) {
        // Written to prefs, then pushed into the flow that recomputes categoryGroups and the
        // hidden ids.
        graph.prefs.hiddenCategories = keys
        hiddenCategories.value = keys
    }

    fun hide(row: Row) {
        // Hides every quality variant of the row, not only the channel shown.
        viewModelScope.launch { hideRow(this@ChannelsViewModel, row) }
    }

    fun Flow<List<Programme>>.programmeIndexMap(): Flow<Map<String, List<Programme>>> =
        ProgrammeIndexFlow(this)
}
