/*
 * Manages providers for the settings screen. add saves and syncs a source, then loads its movies
 * and series, then the guide. refreshAll resyncs each enabled source and reports progress on
 * StatusBus. remove clears a source's data in one transaction. working and error expose progress
 * and the last failure to the UI.
 */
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

class SourcesViewModel : ViewModel() {
    val graph = ServiceLocator.graph
    val sources = graph.sourceRepository.observeAll()

    val working = MutableStateFlow(false)

    val error = MutableStateFlow<String?>(null)

    /** Saves [source] and loads its catalogue; [onSaved] runs once it has loaded. A failed load saves nothing. */
    fun add(source: Source, onSaved: () -> Unit) {
        working.value = true
        error.value = null
        viewModelScope.launch {
            val now = System.currentTimeMillis()
            val (saved, result) = graph.catalogRepository.addSource(source, now)
            // On failure, the VOD sync, onSaved and the guide update are skipped, and the message
            // stays in error.
            if (result is CatalogRepository.SyncResult.Failed) {
                error.value = result.message
                working.value = false
            } else {
                // Uses the source as returned by addSource, not the one passed in.
                graph.catalogRepository.syncVod(saved, now)
                working.value = false
                onSaved()
                updateGuide()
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
                // Categories are cleared for every StreamKind.
                StreamKind.entries.forEach { catalog.categoryDao.deleteForSource(source.id, it) }
                graph.db.epgFeedDao().forSource(source.id).forEach { graph.epgUpdater.removeFeed(it) }
                graph.sourceRepository.delete(source.id)
            }
        }
    }

    fun refreshAll() {
        viewModelScope.launch {
            val sources = graph.sourceRepository.enabled()
            sources.forEachIndexed { i, source ->
                StatusBus.set(source.name, i.toFloat() / sources.size)
                val now = System.currentTimeMillis()
                // Live and VOD syncs of one source share a single timestamp.
                graph.catalogRepository.syncLive(source, now)
                graph.catalogRepository.syncVod(source, now)
            }
            updateGuide()
        }
    }

    /**
     * Shows the updating message at full progress until the guide update returns, then clears it.
     */
    private suspend fun updateGuide() {
        StatusBus.set(graph.context.getString(R.string.epg_updating), 1f)
        graph.updateGuide()
        StatusBus.clear()
    }
}
