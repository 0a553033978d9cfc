package app.opentv.ui

import androidx.lifecycle.ViewModel
import app.opentv.core.ServiceLocator
import app.opentv.data.model.Channel
import app.opentv.data.model.Programme
import kotlinx.coroutines.flow.Flow

/** The live guide: sources, categories, favourites, the query and the channel rows with their programmes. */
class ChannelsViewModel : ViewModel() {
    val graph = ServiceLocator.graph

    /** One guide row: a channel's quality variants, best first, and its programmes by start. */
    data class Row(val variants: List<Channel>, val programmes: List<Programme>)

    data class RowsKey(val categoryIds: List<String>?, val favs: Boolean, val query: String, val hiddenIds: Set<String>)

    /** Categories of the same name across sources, shown as one rail entry. */
    data class CategoryGroup(val key: String, val name: String, val ids: List<String>)

    val programmeIndex: Flow<Map<String, List<Programme>>> get() = TODO("guide")

    val guideBuilt: Boolean get() = TODO("guide")

    fun sizeMessage(count: Int): String = TODO("guide")

    suspend fun buildRows(channels: List<Channel>, index: Map<String, List<Programme>>, now: Long, first: Boolean = false): List<Row> =
        TODO("guide")

    suspend fun contextualPrograms(channels: List<Channel>): Map<Long, Programme> = TODO("guide")

    fun selectSource(id: Long?): Unit = TODO("guide")

    fun selectCategory(key: String?): Unit = TODO("guide")

    fun selectFavourites(): Unit = TODO("guide")

    fun Flow<List<Programme>>.programmeIndexMap(): Flow<Map<String, List<Programme>>> =
        ChannelsViewModelProgrammeIndexLambda7InlinedMap1(this)
}
