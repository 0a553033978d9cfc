package app.opentv.ui

import androidx.lifecycle.ViewModel
import app.opentv.core.ServiceLocator

/** Movies and shows: categories, lists, home feeds, details and addon streams. */
class VodViewModel : ViewModel() {
    val graph = ServiceLocator.graph

    suspend fun loadHomeFeeds(): Unit = TODO("movies and shows")
}
