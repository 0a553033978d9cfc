package app.opentv.ui

import androidx.lifecycle.ViewModel
import app.opentv.core.ServiceLocator
import app.opentv.data.model.EpgFeed

/** The guide feeds: the providers' and the user's own, and updating the guide from them. */
class EpgViewModel : ViewModel() {
    val graph = ServiceLocator.graph

    fun addCustom(name: String, url: String): Unit = TODO("guide")

    fun setEnabled(feed: EpgFeed, enabled: Boolean): Unit = TODO("guide")

    fun remove(feed: EpgFeed): Unit = TODO("guide")
}
