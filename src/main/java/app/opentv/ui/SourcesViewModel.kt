package app.opentv.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.withTransaction
import app.opentv.R
import app.opentv.core.ServiceLocator
import app.opentv.core.StatusBus
import app.opentv.data.model.Source
import app.opentv.data.model.StreamKind
import app.opentv.data.repo.CatalogRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Adds, removes and refreshes the providers. */
class SourcesViewModel : ViewModel() {
    val graph = ServiceLocator.graph
    val sources = graph.sourceRepository.observeAll()

    /** True while a provider is being added. */
    val working = MutableStateFlow(false)

    /** Why the last add failed, if it did. */
    val error = MutableStateFlow<String?>(null)

    /**
     * Saves [source] and loads its catalogue; [onSaved] runs once it has loaded. A sync that
     * fails removes the source again, so nothing stays.
     */
    fun add(source: Source, onSaved: () -> Unit) {
        working.value = true
        error.value = null
        viewModelScope.launch {
            val saved = source.copy(id = graph.sourceRepository.insert(source))
            val now = System.currentTimeMillis()
            when (val result = graph.catalogRepository.syncLive(saved, now)) {
                is CatalogRepository.SyncResult.Failed -> {
                    graph.sourceRepository.delete(saved.id)
                    error.value = result.message
                    working.value = false
                }
                is CatalogRepository.SyncResult.Success -> {
                    graph.catalogRepository.syncVod(saved, now)
                    working.value = false
                    onSaved()
                    updateGuide()
                }
            }
        }
    }

    /** Removes a provider with its channels, categories, movies, series and guide, all at once. */
    fun remove(source: Source) {
        viewModelScope.launch {
            graph.db.withTransaction {
                val catalog = graph.catalogRepository
                catalog.movieDao.deleteForSource(source.id)
                catalog.seriesDao.deleteForSource(source.id)
                StreamKind.entries.forEach { catalog.categoryDao.deleteForSource(source.id, it) }
                graph.db.epgFeedDao().forSource(source.id).forEach { graph.epgUpdater.removeFeed(it) }
                graph.sourceRepository.delete(source.id)
            }
        }
    }

    /** Loads every enabled provider's catalogue again. */
    fun refreshAll() {
        viewModelScope.launch {
            val sources = graph.sourceRepository.enabled()
            sources.forEachIndexed { i, source ->
                StatusBus.set(source.name, i.toFloat() / sources.size)
                val now = System.currentTimeMillis()
                graph.catalogRepository.syncLive(source, now)
                graph.catalogRepository.syncVod(source, now)
            }
            updateGuide()
        }
    }

    private suspend fun updateGuide() {
        StatusBus.set(graph.context.getString(R.string.epg_updating), 1f)
        graph.updateGuide()
        StatusBus.clear()
    }
}
