/*
 * Backs the guide settings: lists XMLTV feeds, adds a custom one, enables or removes feeds, and
 * runs a guide update while updating reports it.
 */
package app.opentv.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.opentv.core.ServiceLocator
import app.opentv.data.model.EpgFeed
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class EpgViewModel : ViewModel() {
    val graph = ServiceLocator.graph
    private val feedDao = graph.db.epgFeedDao()
    val feeds = feedDao.observeAll()
    val updating = MutableStateFlow(false)

    /** Adds the user's own XMLTV feed; a blank name shows the URL instead. */
    fun addCustom(name: String, url: String) {
        // Name and URL are trimmed; a blank name falls back to the trimmed URL.
        viewModelScope.launch { feedDao.insert(EpgFeed(name = name.trim().ifEmpty { url.trim() }, url = url.trim())) }
    }

    fun setEnabled(feed: EpgFeed, enabled: Boolean) {
        viewModelScope.launch { feedDao.setEnabled(feed.id, enabled) }
    }

    fun remove(feed: EpgFeed) {
        viewModelScope.launch { graph.epgUpdater.removeFeed(feed) }
    }

    fun updateNow() {
        // Set before launching so progress shows at once.
        updating.value = true
        viewModelScope.launch {
            graph.updateGuide()
            updating.value = false
        }
    }
}
