package app.opentv.ui.channels

// Default content type for lazy list items: none.
private val defaultContentType: (Any?) -> Any? = { null }
