package app.opentv.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** One status line shared by the app: what is loading and how far along (0..1). */
object StatusBus {
    data class Status(val message: String, val progress: Float)

    private val state = MutableStateFlow<Status?>(null)
    val status: StateFlow<Status?> = state.asStateFlow()

    fun set(message: String, progress: Float) {
        state.value = Status(message, progress)
    }

    fun clear() {
        state.value = null
    }
}
