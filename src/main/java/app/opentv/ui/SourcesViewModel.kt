package app.opentv.ui

import androidx.lifecycle.ViewModel
import app.opentv.core.ServiceLocator

/** Adds, removes and refreshes the providers. */
class SourcesViewModel : ViewModel() {
    val graph = ServiceLocator.graph

    fun refreshAll(): Unit = TODO("providers")
}
